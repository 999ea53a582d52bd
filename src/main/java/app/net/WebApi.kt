/*
 * Wraps each backend endpoint as one method that builds the request from the current user's code,
 * the device fingerprint and build details, then hands it to ServiceClient or AccountClient.
 * Callback methods pass a SessionCallback to enqueue, either as a parameter map with a factory
 * object or as a lambda that calls the API with a Jackson JSON body. Suspend methods return the
 * result of await. Methods that read AppSettings.currentUser skip the request entirely and yield
 * null when there is no user or no code, so their callback is never invoked.
 */
package app.net

import android.os.Build
import app.packages.AppInfo
import app.server.Server
import app.support.deviceName
import app.support.sessionType
import com.fasterxml.jackson.Jackson
import com.fasterxml.jackson.JacksonUtils
import com.fasterxml.jackson.databind.JsonNode
import com.xc.nsla.model.Bill
import com.xc.nsla.model.Device
import com.xc.nsla.model.User
import com.xc.nsla.net.PageResult
import com.xc.nsla.net.WebResult
import retrofit2.Call
import session.AppSettings
import util.extensions.isNotNullOrBlank

object WebApi {

    /**
     * The token is sent under the "certificate" key, and host and port are separate arguments;
     * callers that omit port get 7000.
     */
    suspend fun address(host: String, token: String, port: Int = 7000) =
        ServiceClient.await { address(host, port, hashMapOf("certificate" to token)) }

    /**
     * The page number is 1-based and comes from integer division: offset 40 with limit 20 gives
     * page 3, and offset 45 with limit 20 also gives page 3. A limit of 0 throws
     * ArithmeticException.
     */
    fun bills(offset: Int, limit: Int, handler: SessionCallback<PageResult<Bill>>) =
        AppSettings.currentUser?.code?.let { code ->
            ServiceClient.enqueue(
                hashMapOf("userCode" to code, "page" to "${offset / limit + 1}", "size" to "$limit"),
                BillsFactory,
                handler
            )
        }

    fun captcha(mobile: String, handler: SessionCallback<Unit>) =
        AccountClient.enqueue(hashMapOf("phoneNumber" to mobile), CaptchaFactory, handler)

    fun devices(handler: SessionCallback<List<Device>>) =
        ServiceClient.enqueue(
            hashMapOf<String, String>().apply {
                // Devices can be listed without a logged-in user; userCode is added only when it
                // is non-blank, and the device fingerprint alone identifies the caller.
                val code = AppSettings.currentUser?.code
                if (code.isNotNullOrBlank()) {
                    this["userCode"] = code!!
                }
                // A missing fingerprint is sent as an empty string rather than being left out of
                // the map.
                this["deviceCode"] = AppSettings.fingerprint.orEmpty()
            },
            DevicesFactory,
            handler
        )

    fun unbindDevices(devices: Array<String>, handler: SessionCallback<Unit>) =
        AppSettings.currentUser?.code?.let { code ->
            ServiceClient.enqueue(
                {
                    // Inside this lambda, unbindDevices takes a JSON node, so it targets the API's
                    // method rather than this object's function of the same name.
                    unbindDevices(Jackson.Default.objectNode().apply {
                        put("userCode", code)
                        // The spread operator passes each device code as a separate vararg element
                        // into the deviceCodes array.
                        JacksonUtils.putArray(this, "deviceCodes", *devices)
                    })
                },
                handler
            )
        }

    /**
     * Login needs no current user. The device fields here describe the handset so the server can
     * register it against the phone number.
     */
    fun login(mobile: String, captcha: String, handler: SessionCallback<User>) =
        AccountClient.enqueue(
            hashMapOf(
                "phoneNumber" to mobile, "code" to captcha, "dev" to "1",
                "deviceType" to "android", "deviceCode" to AppSettings.fingerprint.orEmpty(),
                "deviceModel" to Build.MODEL, "deviceName" to deviceName,
                "systemVersion" to "Android ${Build.VERSION.RELEASE}",
                "userType" to "${sessionType}"
            ),
            LoginFactory,
            handler
        )

    /**
     * Logoff goes through a factory and gets a JsonNode back, while logout below uses the lambda
     * form and returns Unit. Both send the same userCode and deviceCode pair.
     */
    fun logoff(handler: SessionCallback<JsonNode>) =
        AppSettings.currentUser?.code?.let { code ->
            AccountClient.enqueue(
                hashMapOf("userCode" to code, "deviceCode" to AppSettings.fingerprint.orEmpty()),
                LogoffFactory,
                handler
            )
        }

    fun logout(handler: SessionCallback<Unit>) =
        AppSettings.currentUser?.code?.let { code ->
            AccountClient.enqueue(
                { logout(hashMapOf("userCode" to code, "deviceCode" to AppSettings.fingerprint.orEmpty())) },
                handler
            )
        }

    /**
     * Null comes back both when no log lines are given and when no user is set, so the result
     * alone does not say which case happened.
     */
    suspend fun logs(type: Int, vararg logs: String) =
        if (logs.isEmpty()) null else
            AppSettings.currentUser?.code?.let { code ->
                ServiceClient.await {
                    // The explicit this. makes the call target the receiver's logs method and not
                    // the vararg parameter that is also named logs.
                    this.logs(Jackson.Default.objectNode().apply {
                        put("userCode", code)
                        put("logType", "$type")
                        JacksonUtils.putArray(this, "data", *logs)
                    })
                }
            }

    /**
     * This works without a current user. The old device codes go in as a JSON array next to the
     * new phone's device details.
     */
    fun changeMobile(mobile: String, devices: Array<String>, handler: SessionCallback<User>) =
        ServiceClient.enqueue(
            {
                changeMobile(
                    Jackson.Default.objectNode().apply {
                        put("phoneNumber", mobile)
                        put("userType", "${sessionType}")
                        put("deviceType", "android")
                        put("deviceCode", AppSettings.fingerprint.orEmpty())
                        JacksonUtils.putArray(this, "oldDeviceCodes", *devices)
                        put("deviceModel", Build.MODEL)
                        put("deviceName", deviceName)
                        put("systemVersion", "Android ${Build.VERSION.RELEASE}")
                    }
                )
            },
            handler
        )

    /**
     * oldMobile and rebind send identical parameter maps. Only the factory differs, and that
     * selects the endpoint.
     */
    fun oldMobile(mobile: String, captcha: String, handler: SessionCallback<JsonNode>) =
        AppSettings.currentUser?.code?.let { code ->
            AccountClient.enqueue(
                hashMapOf(
                    "userCode" to code, "userType" to "${sessionType}",
                    "phoneNumber" to mobile, "verificationCode" to captcha
                ),
                OldMobileFactory,
                handler
            )
        }

    fun rebind(mobile: String, captcha: String, handler: SessionCallback<JsonNode>) =
        AppSettings.currentUser?.code?.let { code ->
            AccountClient.enqueue(
                hashMapOf(
                    "userCode" to code, "userType" to "${sessionType}",
                    "phoneNumber" to mobile, "verificationCode" to captcha
                ),
                RebindFactory,
                handler
            )
        }

    /**
     * The server list comes from AccountClient, while switchServer and token below go through
     * ServiceClient.
     */
    suspend fun servers() = AppSettings.currentUser?.code?.let { code ->
        AccountClient.await {
            servers(
                hashMapOf("userCode" to code, "dev" to "1")
            )
        }
    }

    suspend fun switchServer(
        server: Server, session: String, accelerate: Boolean,
        address: String, times: Int
    ) =
        AppSettings.currentUser?.code?.let { code ->
            ServiceClient.await {
                // linkTimes is sent as one more than times, so times 0 becomes "1". putStatus is
                // "1" when accelerate is true and "0" otherwise.
                switchServer(
                    hashMapOf(
                        "userCode" to code,
                        "dev" to "1",
                        "serverIp" to server.serverIp,
                        "port" to "${server.port}",
                        "address" to address,
                        "localIp" to server.localIp,
                        "putStatus" to if (accelerate) "1" else "0",
                        "operator" to server.operator,
                        "appVersion" to (AppInfo.versionName.orEmpty()),
                        "network" to (NetworkStateMonitor.getNetworkState().value ?: NetworkType.Unknown).getDisplayName(),
                        "sessionId" to session,
                        "linkTimes" to "${times + 1}",
                        "outIp" to server.outIp
                    )
                )
            }
        }

    suspend fun token() =
        AppSettings.currentUser?.code?.let { code ->
            ServiceClient.await {
                token(
                    hashMapOf(
                        "userCode" to code, "dev" to "1"
                    )
                )
            }
        }

    /**
     * This is the only method here that is neither suspend nor takes a callback. It returns
     * whatever AccountClient.execute produces.
     */
    fun checkUpdate() =
        AccountClient.execute(
            hashMapOf("platform" to "1", "appKey" to "YOUR_APP_KEY"),
            UpdateFactory
        )

    /**
     * Here the user code is the implicit it, and it is the only value in the map.
     */
    suspend fun user() = AppSettings.currentUser?.code?.let {
        AccountClient.await { user(hashMapOf("userCode" to it)) }
    }

    suspend fun whois() =
        AppSettings.currentUser?.code?.let { code ->
            AccountClient.await { whois(hashMapOf("userCode" to code)) }
        }

    /**
     * Each factory turns an API interface into a function that builds the Call from the parameter
     * map. The enqueue and execute helpers that take a parameter map take these factories.
     */
    object BillsFactory : (ServiceApi) -> (Map<String, String>) -> Call<WebResult<PageResult<Bill>>> {
        /**
         * p1 is captured by the returned lambda, so no Call exists until the client applies that
         * lambda to the parameter map.
         */
        override fun invoke(p1: ServiceApi) = { it: Map<String, String> -> p1.bills(it) }
    }

    object CaptchaFactory : (AccountApi) -> (Map<String, String>) -> Call<WebResult<Unit>> {
        override fun invoke(p1: AccountApi) = { it: Map<String, String> -> p1.captcha(it) }
    }

    object DevicesFactory : (ServiceApi) -> (Map<String, String>) -> Call<WebResult<List<Device>>> {
        override fun invoke(p1: ServiceApi) = { it: Map<String, String> -> p1.devices(it) }
    }

    object LoginFactory : (AccountApi) -> (Map<String, String>) -> Call<WebResult<User>> {
        override fun invoke(p1: AccountApi) = { it: Map<String, String> -> p1.login(it) }
    }

    object LogoffFactory : (AccountApi) -> (Map<String, String>) -> Call<WebResult<JsonNode>> {
        override fun invoke(p1: AccountApi) = { it: Map<String, String> -> p1.logoff(it) }
    }

    object OldMobileFactory : (AccountApi) -> (Map<String, String>) -> Call<WebResult<JsonNode>> {
        override fun invoke(p1: AccountApi) = { it: Map<String, String> -> p1.oldMobile(it) }
    }

    object RebindFactory : (AccountApi) -> (Map<String, String>) -> Call<WebResult<JsonNode>> {
        override fun invoke(p1: AccountApi) = { it: Map<String, String> -> p1.rebind(it) }
    }

    /**
     * Calls AccountApi.update, which checkUpdate uses. This is not the logout call made by
     * WebApi.logout.
     */
    object UpdateFactory : (AccountApi) -> (Map<String, String>) -> Call<WebResult<JsonNode>> {
        override fun invoke(p1: AccountApi) = { it: Map<String, String> -> p1.update(it) }
    }
}
