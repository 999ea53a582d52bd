// Stand-in for the app's backend API (test and start-up use only, not part of the app). It serves
// exactly the calls of app.net.AccountApi and app.net.ServiceApi on loopback, in the envelope the
// app reads ({"status", "message", "content"}), and computes every answer from the request and the
// accounts it keeps in memory (ApiState.kt). Captcha codes are printed to its log. A new account
// has no plan: only a test's own call (grantPlan, setExpiration, setTrialed) gives it one.
package standin.api

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stand-in API on 127.0.0.1 at port (0 picks a free one). The servers call lists the VPN
 * nodes at nodeAddresses ("ip,ip") on nodePorts ("p:p"), with routes as the line the app checks.
 */
class ApiServer(
    port: Int,
    @Volatile var nodeAddresses: String = "127.0.0.1",
    @Volatile var nodePorts: String = "7001",
    @Volatile var routes: String = "127.0.0.1:7000",
) {

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private var executor: ExecutorService? = null

    private val mapper = ObjectMapper()

    private val random = SecureRandom()

    private val accounts = LinkedHashMap<String, Account>()

    private val captchas = HashMap<String, String>()

    private val pendingLogins = HashMap<String, PendingLogin>()

    private val releases = ArrayList<Release>()

    private val logRecords = ArrayList<Record>()

    private val switchRecords = ArrayList<Record>()

    private var nextAccount = 1

    /**
     * How many devices one account may keep signed in.
     */
    @Volatile
    var maxDevices = 3

    /**
     * Makes the certificate the token call hands out; the VPN node's issueCertificate, so that the
     * node's address call accepts it (random, and then refused by a node, when unset).
     */
    @Volatile
    var certificateIssuer: (() -> String)? = null

    val port: Int get() = server.address.port

    /**
     * The value the app's api_base_url setting must hold to reach this server.
     */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    private class Request(
        val method: String,
        val path: String,
        val params: Map<String, String>,
        val json: JsonNode?
    ) {
        fun param(name: String): String? = params[name] ?: json?.get(name)?.takeUnless { it.isNull }?.asText()

        fun list(name: String): List<String> = json?.get(name)?.map { it.asText() }.orEmpty()
    }

    private class Reply(val httpStatus: Int, val body: JsonNode)

    private val handlers: Map<String, (Request) -> Reply> = mapOf(
        "POST /account/captcha" to ::captcha,
        "POST /account/login" to ::login,
        "POST /account/logoff" to ::logoff,
        "POST /account/logout" to ::logout,
        "POST /account/mobile/verify" to ::verifyOldMobile,
        "POST /account/mobile/rebind" to ::rebind,
        "GET /account/servers" to ::servers,
        "GET /account/app/update" to ::checkUpdate,
        "GET /account/user" to ::user,
        "GET /account/whois" to ::whois,
        "GET /service/bills" to ::bills,
        "GET /service/devices" to ::devices,
        "POST /service/devices/unbind" to ::unbindDevices,
        "POST /service/mobile/change" to ::changeMobile,
        "POST /service/logs" to ::logs,
        "GET /service/token" to ::token,
        "POST /service/switch" to ::switchServer,
    )

    fun start(): ApiServer {
        server.createContext("/") { exchange -> handle(exchange) }
        executor = Executors.newCachedThreadPool().also { server.executor = it }
        server.start()
        log("listening on $baseUrl, nodes $nodeAddresses ports $nodePorts routes $routes")
        return this
    }

    fun stop() {
        server.stop(0)
        executor?.shutdownNow()
    }

    // ---------------------------------------------------------------- calls a test may make

    /**
     * The captcha last made for phone and not yet used.
     */
    fun captchaOf(phone: String): String? = synchronized(this) { captchas[phone] }

    /**
     * The account code of phone, null when no account has that number.
     */
    fun userCodeOf(phone: String): String? = synchronized(this) { accountByPhone(phone)?.code }

    /**
     * Adds a plan to the account of phone; its expiry becomes the latest end of its plans.
     */
    fun grantPlan(phone: String, name: String, from: Long, to: Long, adsl: String? = null) = synchronized(this) {
        val account = accountByPhone(phone) ?: error("no account for $phone")
        account.plans += PlanRecord(name, from, to, adsl)
        if (adsl != null) account.adsl = adsl
        account.expiration = account.plans.maxOf { it.to }
    }

    fun setExpiration(phone: String, expiration: Long?) = synchronized(this) {
        (accountByPhone(phone) ?: error("no account for $phone")).expiration = expiration
    }

    fun setTrialed(phone: String, trialed: Int) = synchronized(this) {
        (accountByPhone(phone) ?: error("no account for $phone")).trialed = trialed
    }

    fun setDisabled(phone: String, disabled: Boolean) = synchronized(this) {
        (accountByPhone(phone) ?: error("no account for $phone")).disabled = disabled
    }

    /**
     * Signs a device in to the account of phone (made when missing), as a login on another phone.
     */
    fun signInDevice(phone: String, deviceCode: String, name: String) = synchronized(this) {
        val account = accountByPhone(phone) ?: Account("U%06d".format(nextAccount++), phone).also { accounts[it.code] = it }
        account.devices[deviceCode] = DeviceRecord(deviceCode, name, "", "14", System.currentTimeMillis())
    }

    /**
     * Codes of the devices signed in to the account of phone.
     */
    fun devicesOf(phone: String): List<String> = synchronized(this) {
        accountByPhone(phone)?.devices?.keys?.toList().orEmpty()
    }

    /**
     * Makes apk the newest release; the update check then offers it for download from here.
     */
    fun publishRelease(versionCode: Long, versionName: String, minVersion: Int, updateLog: String, apk: ByteArray) =
        synchronized(this) {
            val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
            releases += Release(versionCode, versionName, minVersion, updateLog, apk, md5)
        }

    /**
     * Takes every release back: the update check then names none again.
     */
    fun withdrawReleases() = synchronized(this) { releases.clear() }

    /**
     * The account code a certificate of the token call belongs to.
     */
    fun userCodeOfCertificate(certificate: String): String? = synchronized(this) {
        accounts.values.firstOrNull { it.certificate == certificate }?.code
    }

    /**
     * The certificate the token call gave the account of phone, null before its first token call.
     */
    fun certificateOf(phone: String): String? = synchronized(this) { accountByPhone(phone)?.certificate }

    fun logRecords(): List<Record> = synchronized(this) { logRecords.toList() }

    fun switchRecords(): List<Record> = synchronized(this) { switchRecords.toList() }

    // ---------------------------------------------------------------- HTTP

    private fun handle(exchange: HttpExchange) {
        try {
            val method = exchange.requestMethod
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val download = Regex("/files/app-(\\d+)\\.apk").matchEntire(path)
            if (method == "GET" && download != null) {
                val apk = synchronized(this) {
                    releases.lastOrNull { it.versionCode == download.groupValues[1].toLong() }?.apk
                }
                send(exchange, if (apk == null) 404 else 200, apk ?: ByteArray(0), "application/vnd.android.package-archive")
                return
            }
            val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val params = HashMap<String, String>()
            exchange.requestURI.rawQuery?.let { params.putAll(decodeForm(it)) }
            var json: JsonNode? = null
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(decodeForm(body))
            } else if (contentType.startsWith("application/json") && body.isNotBlank()) {
                json = mapper.readTree(body)
            }
            val request = Request(method, path, params, json)
            log("$method $path ${if (json != null) json else params}")
            val handler = handlers["$method $path"]
            val reply = if (handler == null) {
                Reply(404, envelope(404, "no such call: $method $path", null))
            } else synchronized(this) {
                handler(request)
            }
            log("-> ${reply.httpStatus} ${reply.body}")
            send(exchange, reply.httpStatus, mapper.writeValueAsBytes(reply.body), "application/json; charset=utf-8")
        } catch (e: Throwable) {
            e.printStackTrace()
            send(exchange, 500, mapper.writeValueAsBytes(envelope(500, e.toString(), null)), "application/json; charset=utf-8")
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun decodeForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        val index = it.indexOf('=')
        val name = if (index < 0) it else it.substring(0, index)
        val value = if (index < 0) "" else it.substring(index + 1)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun envelope(status: Int, message: String?, content: JsonNode?): ObjectNode =
        mapper.createObjectNode().apply {
            put("status", status)
            put("message", message)
            // Left out when there is none, so the app reads null rather than a JSON null node.
            if (content != null) set<JsonNode>("content", content)
        }

    private fun ok(content: JsonNode? = null) = Reply(200, envelope(0, "成功", content))

    private fun fail(status: Int, message: String) = Reply(200, envelope(status, message, null))

    private fun log(message: String) = println("[ApiServer] $message")

    // ---------------------------------------------------------------- state helpers

    private fun accountByPhone(phone: String): Account? = accounts.values.firstOrNull { it.phone == phone }

    private fun randomHex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /**
     * The account of the request's userCode, or the reply that refuses the call.
     */
    private fun accountOf(request: Request, refuseDisabled: Boolean = true): Pair<Account?, Reply?> {
        val account = request.param("userCode")?.let { accounts[it] } ?: return null to fail(800, "用户不存在")
        if (refuseDisabled && account.disabled) return null to fail(808, "用户已停用")
        return account to null
    }

    /**
     * True when code is the captcha last sent to phone; a matching code is used up.
     */
    private fun takeCaptcha(phone: String?, code: String?): Boolean {
        if (phone == null || code == null || captchas[phone] != code) return false
        captchas.remove(phone)
        return true
    }

    private fun userJson(account: Account): ObjectNode = mapper.createObjectNode().apply {
        put("userCode", account.code)
        put("token", account.token)
        account.expiration?.let { put("expiration", it) }
        put("trialed", account.trialed)
        account.adsl?.let { put("adsl", it) }
    }

    private fun devicesJson(account: Account, myself: String?): JsonNode = mapper.createArrayNode().apply {
        account.devices.values.forEach { device ->
            addObject().apply {
                put("deviceCode", device.code)
                put("deviceName", device.name)
                put("os", device.os)
                put("loginTime", device.loginTime)
                put("myself", device.code == myself)
            }
        }
    }

    /**
     * Signs deviceCode in to account, or refuses with HTTP 409 and the account's devices when it
     * is full.
     */
    private fun signIn(account: Account, request: Request): Reply {
        val deviceCode = request.param("deviceCode").orEmpty()
        val now = System.currentTimeMillis()
        val known = account.devices[deviceCode]
        if (known == null && account.devices.size >= maxDevices) {
            pendingLogins[deviceCode] = PendingLogin(account.phone, deviceCode, now)
            return Reply(409, envelope(409, "登录设备已达上限", devicesJson(account, null)))
        }
        pendingLogins.remove(deviceCode)
        val device = known ?: DeviceRecord(deviceCode, "", "", "", now).also { account.devices[deviceCode] = it }
        device.name = request.param("deviceName").orEmpty()
        device.model = request.param("deviceModel").orEmpty()
        device.os = request.param("systemVersion").orEmpty()
        device.loginTime = now
        account.token = randomHex(16)
        return ok(userJson(account))
    }

    // ---------------------------------------------------------------- AccountApi

    private fun captcha(request: Request): Reply {
        val phone = request.param("phoneNumber").orEmpty()
        if (!phone.matches(Regex("1[3-9]\\d{9}"))) return fail(801, "手机号格式不正确")
        val code = (random.nextInt(9000) + 1000).toString()
        captchas[phone] = code
        log("captcha for $phone: $code")
        return ok()
    }

    private fun login(request: Request): Reply {
        val phone = request.param("phoneNumber")
        if (!takeCaptcha(phone, request.param("code"))) return fail(801, "账号或验证码错误")
        val account = accountByPhone(phone!!) ?: Account("U%06d".format(nextAccount++), phone).also {
            accounts[it.code] = it
            log("new account ${it.code} for $phone")
        }
        if (account.disabled) return fail(808, "用户已停用")
        return signIn(account, request)
    }

    private fun logout(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        account.devices.remove(request.param("deviceCode"))
        return ok()
    }

    private fun logoff(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        accounts.remove(account.code)
        captchas.remove(account.phone)
        log("account ${account.code} cancelled")
        return ok()
    }

    private fun verifyOldMobile(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        val phone = request.param("phoneNumber")
        if (phone != account.phone || !takeCaptcha(phone, request.param("verificationCode"))) {
            return fail(801, "账号或验证码错误")
        }
        account.oldMobileVerifiedAt = System.currentTimeMillis()
        return ok()
    }

    private fun rebind(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        if (System.currentTimeMillis() - account.oldMobileVerifiedAt > 10 * 60_000L) {
            return fail(803, "请先验证原手机号")
        }
        val phone = request.param("phoneNumber")
        if (!takeCaptcha(phone, request.param("verificationCode"))) return fail(801, "账号或验证码错误")
        val owner = accountByPhone(phone!!)
        if (owner != null && owner !== account) return fail(802, "该手机号已被其他账号使用")
        account.phone = phone
        account.oldMobileVerifiedAt = 0L
        return ok(mapper.createObjectNode().put("phoneNumber", phone))
    }

    private fun servers(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        val entry = mapper.createObjectNode()
            .put("addresses", nodeAddresses)
            .put("ports", nodePorts)
            .put("routes", routes)
        return ok(mapper.createObjectNode().apply { putArray("serverIps").add(entry) })
    }

    private fun checkUpdate(request: Request): Reply {
        val release = releases.maxByOrNull { it.versionCode } ?: return ok()
        return ok(mapper.createObjectNode().apply {
            put("md5", release.md5)
            put("downUrl", "${baseUrl}files/app-${release.versionCode}.apk")
            put("updateLog", release.updateLog)
            put("displayVersion", release.versionName)
            put("minVersion", release.minVersion)
            put("latestVersion", release.versionCode)
            put("fileSize", release.apk.size.toLong())
        })
    }

    private fun user(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        return ok(userJson(account))
    }

    private fun whois(request: Request): Reply {
        val (account, refused) = accountOf(request, refuseDisabled = false)
        if (account == null) return refused!!
        return ok(mapper.createObjectNode().apply {
            put("userCode", account.code)
            put("phoneNumber", account.phone)
            put("devices", account.devices.size)
            put("disabled", account.disabled)
        })
    }

    // ---------------------------------------------------------------- ServiceApi

    private fun bills(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        val page = request.param("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = request.param("size")?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        val plans = account.plans.sortedByDescending { it.from }
        return ok(mapper.createObjectNode().apply {
            put("pageNum", page)
            put("pageSize", size)
            put("total", plans.size.toLong())
            put("totalPage", (plans.size + size - 1) / size)
            putArray("list").apply {
                plans.drop((page - 1) * size).take(size).forEach { plan ->
                    addObject().apply {
                        put("name", plan.name)
                        put("startTime", plan.from)
                        put("endTime", plan.to)
                        put("adsl", plan.adsl ?: account.adsl)
                    }
                }
            }
        })
    }

    /**
     * Without userCode the device answers for itself: the account it is signed in to, or the one
     * whose device limit it just met.
     */
    private fun devices(request: Request): Reply {
        val deviceCode = request.param("deviceCode")
        val account = request.param("userCode")?.let { code ->
            accounts[code] ?: return fail(800, "用户不存在")
        } ?: accounts.values.firstOrNull { it.devices.containsKey(deviceCode) }
        ?: pendingLogins[deviceCode]?.let { accountByPhone(it.phone) }
        ?: return ok(mapper.createArrayNode())
        if (account.disabled) return fail(808, "用户已停用")
        return ok(devicesJson(account, deviceCode))
    }

    private fun unbindDevices(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        request.list("deviceCodes").forEach { account.devices.remove(it) }
        return ok()
    }

    /**
     * The device refused at the limit forces the chosen devices out and signs in.
     */
    private fun changeMobile(request: Request): Reply {
        val deviceCode = request.param("deviceCode").orEmpty()
        val pending = pendingLogins[deviceCode]
        if (pending == null || pending.phone != request.param("phoneNumber") ||
            System.currentTimeMillis() - pending.time > 10 * 60_000L
        ) {
            return fail(801, "账号或验证码错误")
        }
        val account = accountByPhone(pending.phone) ?: return fail(800, "用户不存在")
        if (account.disabled) return fail(808, "用户已停用")
        request.list("oldDeviceCodes").forEach { account.devices.remove(it) }
        return signIn(account, request)
    }

    private fun logs(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        logRecords += Record(
            account.code,
            mapOf("logType" to request.param("logType"), "data" to request.list("data")),
            System.currentTimeMillis()
        )
        return ok()
    }

    /**
     * A certificate only for an account whose plan has not expired.
     */
    private fun token(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        val expiration = account.expiration
        if (expiration == null || expiration <= System.currentTimeMillis()) {
            return fail(403, "账号未开通加速服务或已过期")
        }
        val certificate = account.certificate ?: (certificateIssuer?.invoke() ?: randomHex(24)).also { account.certificate = it }
        return ok(mapper.createObjectNode().put("certificate", certificate))
    }

    private fun switchServer(request: Request): Reply {
        val (account, refused) = accountOf(request)
        if (account == null) return refused!!
        switchRecords += Record(account.code, request.params, System.currentTimeMillis())
        return ok()
    }
}
