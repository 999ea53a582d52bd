/*
 * Picks a ThreadLocalRandomSource on SDK 34 or newer, or when the SDK level can't be determined,
 * and otherwise falls back to the inherited random source.
 */
package app.platform

import app.compat.AndroidSuppressionHelper
import app.random.ThreadLocalRandomSource
import app.random.RandomSource

open class ApiLevelPlatform : AndroidSuppressionHelper() {
    private fun isSdkAtLeast(version: Int): Boolean {
        // A null sdkInt, from a failed reflective read, counts as new enough; on SDK 33 the check
        // fails and super is used.
        return SdkVersion.sdkInt?.let { sdkInt -> sdkInt >= version } ?: true
    }

    override fun createRandomSource(): RandomSource? {
        return if (isSdkAtLeast(34)) {
            ThreadLocalRandomSource()
        } else {
            super.createRandomSource()
        }
    }

    private object SdkVersion {
        // Read reflectively; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
