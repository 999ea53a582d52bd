/*
 * Records a suppressed exception with Throwable.addSuppressed when the Android SDK level, read
 * once by reflection, is at least 19 or cannot be read at all; otherwise it defers to
 * PlatformSupport.
 */
package app.compat


/**
 * android suppressed 异常支持实现
 */
@Suppress("MemberVisibilityCanBePrivate")
open class AndroidSuppressionHelper : PlatformSupport() {

    /**
     * 是否大于或等于参数中的版本
     *
     * @param version 版本号
     *
     * @return 1.版本不低于[version]时返回 true 2.不可用返回 true
     */
    private fun isSdkAtLeast(version: Int): Boolean = SdkVersion.sdkInt?.let { sdkInt -> sdkInt >= version } != false

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) cause.addSuppressed(exception)
        else super.addSuppressed(cause, exception)
    }

    /**
     * android api version
     */
    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = kotlin.runCatching {
            Class.forName(
                "android.os.Build\$VERSION"
            ).getField(
                "SDK_INT"
            )
        }.mapCatching { field ->
            field.get(
                null
            ) as? Int
        }.getOrDefault(
            null
        )?.let {
            // A level of zero or below becomes null, so isSdkAtLeast returns true for it.
            it.takeIf { it > 0 }
        }
    }

}
