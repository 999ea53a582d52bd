// Stand-in for the app's backend (test and start-up use only, not part of the app): the accounts,
// devices, plans, captchas, releases and records the stand-in API server keeps in memory.
package standin.api

/**
 * One signed-in device of an account.
 */
class DeviceRecord(
    val code: String,
    var name: String,
    var model: String,
    var os: String,
    var loginTime: Long
)

/**
 * One plan of an account: what the bills pages list and what sets the expiry.
 */
class PlanRecord(
    val name: String,
    val from: Long,
    val to: Long,
    val adsl: String?
)

class Account(
    val code: String,
    var phone: String
) {
    /**
     * Login token, renewed at every login.
     */
    var token: String = ""

    /**
     * Expiry in ms; null while the account has no plan.
     */
    var expiration: Long? = null

    /**
     * 1 once the trial was used.
     */
    var trialed: Int = 0

    var adsl: String? = null

    var disabled: Boolean = false

    /**
     * The certificate the token call hands out, made once per account.
     */
    var certificate: String? = null

    /**
     * When the old number was last confirmed for a change of number.
     */
    var oldMobileVerifiedAt: Long = 0L

    val devices = LinkedHashMap<String, DeviceRecord>()

    val plans = ArrayList<PlanRecord>()
}

/**
 * A login refused at the device limit: the device may then force others out with a change of
 * mobile for the same number.
 */
class PendingLogin(
    val phone: String,
    val deviceCode: String,
    val time: Long
)

/**
 * A release the update check offers; the APK bytes are served by the stand-in itself.
 */
class Release(
    val versionCode: Long,
    val versionName: String,
    val minVersion: Int,
    val updateLog: String,
    val apk: ByteArray,
    val md5: String
)

/**
 * A logs or switchServer call as it arrived.
 */
class Record(
    val userCode: String,
    val fields: Map<String, Any?>,
    val time: Long
)
