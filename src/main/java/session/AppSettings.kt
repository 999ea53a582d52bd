/*
 * Exposes app preferences as properties backed by PreferenceStore. Each getter reads its key with
 * the type from a matching TypeToken subclass and, for booleans, a default. Each setter writes
 * that key back. The device fingerprint is resolved once: from the store, else from deviceId.txt
 * in external cache, else newly generated. Setting currentMobile also pushes the value to
 * mobileLiveData. clearSession removes a fixed group of keys.
 */
package session

import app.context.AppContextHolder.appContext
import app.fileio.writeText
import android.util.PreferenceStore
import app.support.mobileLiveData
import app.util.getOrPut
import com.xc.nsla.model.User
import intents.externalCacheFile
import kotlinx.reflect.TypeToken
import java.util.UUID

object AppSettings {

    /**
     * lazy runs the lookup at most once per process, so later changes to the stored key or the
     * file are not seen until restart.
     */
    private val fingerprintLazy = lazy {
        PreferenceStore.getOrPut("KEY_FINGERPRINT",
                FingerprintTypeToken().type) { _ ->

            val file = appContext.externalCacheFile("deviceId.txt")
            // A missing file, a null cache file or blank file content all lead to a new id.
            var deviceFingerprint = if (file != null && file.exists()) file.readText() else null
            // UUID.randomUUID() gives 36 characters; dropping the 4 dashes leaves a 32-character
            // hex id.
            if (deviceFingerprint.isNullOrBlank()) {
                //生成新的deviceId
                deviceFingerprint = UUID.randomUUID().toString().replace("-", "")
                //持久化到外部存储
                if (file != null) {
                    // If the external cache file is null the new id is only returned, not written
                    // to disk.
                    file.writeText(false, deviceFingerprint, Charsets.UTF_8)
                }
                deviceFingerprint
            } else {
                deviceFingerprint
            }

        }
    }
    val fingerprint: String? get() = fingerprintLazy.value

    /**
     * Reads false until set.
     */
    var appAgreed: Boolean
        get() = PreferenceStore.get("KEY_APP_AGREED", AppAgreedType().type, false)
        set(value) {
            PreferenceStore.put("KEY_APP_AGREED", value)
        }

    /**是否跳过每日推荐 */
    var skipDaily: Boolean
        get() = PreferenceStore.get("KEY_SKIP_DAILY", SkipDailyType().type, false)
        set(value) {
            PreferenceStore.put("KEY_SKIP_DAILY", value)
        }

    /**
     * No default is passed, unlike the boolean properties.
     */
    var daily: String?
        get() = PreferenceStore.get("KEY_DAILY", DailyType().type)
        set(value) {
            PreferenceStore.put("KEY_DAILY", value)
        }

    var currentUser: User?
        get() = PreferenceStore.get("KEY_CURRENT_USER", CurrentUserType().type)
        set(value) {
            PreferenceStore.put("KEY_CURRENT_USER", value)
        }

    var currentMobile: String?
        get() = PreferenceStore.get("KEY_CURRENT_MOBILE", CurrentMobileType().type)
        set(value) {
            PreferenceStore.put("KEY_CURRENT_MOBILE", value)
            // Also posts the value to UserState.mobileLiveData; observers get it asynchronously.
            mobileLiveData.postValue(value)
        }


    /**是否已经提示过开户的方法*/
    var lifetimeGuided: Boolean
        get() = PreferenceStore.get("KEY_LIFETIME_GUIDED", LifetimeGuidedType().type, false)
        set(value) {
            PreferenceStore.put("KEY_LIFETIME_GUIDED", value)
        }

    /**是否显示App关于页面的隐私政策*/
    var showPrivacy: Boolean
        get() = PreferenceStore.get("KEY_SHOW_PRIVACY", ShowPrivacyType().type, true)
        set(value) {
            PreferenceStore.put("KEY_SHOW_PRIVACY", value)
        }

    /**用户关闭VPN*/
    var closeByUser: Boolean
        get() = PreferenceStore.get("KEY_CLOSE_BY_USER", CloseByUserType().type, true)
        set(value) {
            PreferenceStore.put("KEY_CLOSE_BY_USER", value)
        }

    /**自动重新*/
    var autoRetry: Boolean
        get() = PreferenceStore.get("KEY_AUTO_RETRY", AutoRetryType().type, true)
        set(value) {
            PreferenceStore.put("KEY_AUTO_RETRY", value)
        }

    fun setCaptchaSendTime(value: Long?) {
        PreferenceStore.put("KEY_CAPTCHA_SEND_TIME", value)

    }


    /**
     * Only these five keys are removed. Afterwards appAgreed reads false and autoRetry reads true
     * through their getter defaults. skipDaily, daily, currentMobile, lifetimeGuided, showPrivacy,
     * closeByUser, the captcha time and the fingerprint stay.
     */
    fun clearSession() {
        PreferenceStore.removeKey("KEY_APP_AGREED")
        PreferenceStore.removeKey("KEY_CURRENT_USER")
        PreferenceStore.removeKey("KEY_SERVERS")
        PreferenceStore.removeKey("KEY_WECHAT_OPEN_ID")
        PreferenceStore.removeKey("KEY_AUTO_RETRY")
    }


    /**
     * Each subclass fixes a generic type whose type value the getters pass to PreferenceStore.
     */
    class FingerprintTypeToken : TypeToken<String?>()
    class DailyType : TypeToken<String?>()
    class CurrentUserType : TypeToken<User?>()
    class CurrentMobileType : TypeToken<String?>()
    class AppAgreedType : TypeToken<Boolean>()
    class ShowPrivacyType : TypeToken<Boolean>()
    class SkipDailyType : TypeToken<Boolean>()
    class LifetimeGuidedType : TypeToken<Boolean>()
    class CloseByUserType : TypeToken<Boolean>()
    class AutoRetryType : TypeToken<Boolean>()

}
