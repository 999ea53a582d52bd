package com.xc.nsla.net

import android.graphics.Bitmap
import android.os.Build
import android.os.CallbackHandler
import android.os.Handler
import android.content.ContextWrapper
import android.content.res.Resources
import app.net.SessionCallback
import app.net.SessionConfig
import app.support.ApiRequests
import cn.xczx.wojiasu.R
import app.net.WebApi
import app.server.Server
import app.support.deviceName
import app.support.handleResult
import app.util.EncodingFormat
import app.util.toHex
import bitmap.Formatted
import bitmap.compressToBytes
import bitmap.toBase64String
import com.fasterxml.jackson.Jackson
import com.fasterxml.jackson.databind.JsonNode
import com.sun.net.httpserver.HttpServer
import com.xc.nsla.model.Bill
import com.xc.nsla.model.Device
import com.xc.nsla.model.Servers
import com.xc.nsla.model.User
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.AppSettings
import testing.AppHost
import java.net.InetSocketAddress

/**
 * The app's own client (ApiRequests.setup, run by Startup) against the API stand-in, and against
 * a server of this test's own where the VPN node is called.
 */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
	/** What the code posts on the main bus: 2 login expired, 7 confirm card, 9 request card, 11 message. */
	private val posted = ArrayList<Pair<Int, String>>()
	private val spy = Handler.Callback { if (it.what in setOf(2, 7, 9, 11)) posted += it.what to it.obj.toString(); false }

	init {
		AppHost.settle()
		AppHost.api
		CallbackHandler.main.addCallback(spy)
	}

	@After
	fun tearDown() {
		CallbackHandler.main.removeCallback(spy)
	}

	private class Recorder<T>(okCode: Int = 0, silent: Boolean = false) : SessionCallback<T>(okCode, silent) {
		var success: Pair<String?, T?>? = null
		var finished: Pair<Boolean, Boolean>? = null
		override fun onSuccess(message: String?, content: T?): Boolean = true.also { success = message to content }
		override fun onFinished(response: Boolean, result: Boolean) { finished = response to result }
	}

	private fun <T> send(callback: Recorder<T> = Recorder(), call: (Recorder<T>) -> Any?): Recorder<T> {
		checkNotNull(call(callback)) { "not sent" }
		check(AppHost.waitUntil { callback.finished != null })
		AppHost.advance(10)
		return callback
	}

	private fun signIn(phone: String): User {
		send<Unit> { WebApi.captcha(phone, it) }
		val user = send<User> { WebApi.login(phone, AppHost.api.captchaOf(phone)!!, it) }.success!!.second!!
		AppSettings.currentUser = user
		return user
	}

	@Test
	fun callsCarryTheirParameters() = runBlocking {
		val phone = "13800000611"
		val user = signIn(phone)
		assertEquals(AppHost.api.userCodeOf(phone), user.code)
		// The device the login named comes back in the devices list.
		val me = send<List<Device>> { WebApi.devices(it) }.success!!.second!!.single()
		assertEquals(Device(AppSettings.fingerprint!!, deviceName, "Android ${Build.VERSION.RELEASE}", me.timestamp, true), me)
		// Offset 2 of pages of 2 is page 2: the oldest of three plans.
		listOf(3L, 1L, 5L).forEach { AppHost.api.grantPlan(phone, "P$it", it, it + 1) }
		val page = send<PageResult<Bill>> { WebApi.bills(2, 2, it) }.success!!.second!!
		assertEquals(listOf(2, 2, 2), listOf(page.page, page.size, page.pages))
		assertEquals(listOf(Bill("P1", 1, 2)), page.objects)
		// The log call takes a spread; the switch report carries the server and the attempt.
		WebApi.logs(3, *arrayOf("a", "b"))
		WebApi.logs(4, "c")
		assertEquals(listOf(mapOf("logType" to "3", "data" to listOf("a", "b")), mapOf("logType" to "4", "data" to listOf("c"))),
			AppHost.api.logRecords().filter { it.userCode == user.code }.map { it.fields })
		val server = Server("10.1.2.3", 7001, "10.1.2.3:7000").apply { localIp = "192.168.0.5"; operator = "op"; outIp = "1.2.3.4" }
		assertEquals(0, WebApi.switchServer(server, "s-1", true, "line-a", 2)!!.code)
		val sent = AppHost.api.switchRecords().last { it.userCode == user.code }.fields
		assertEquals(mapOf("serverIp" to "10.1.2.3", "port" to "7001", "address" to "line-a", "localIp" to "192.168.0.5", "putStatus" to "1",
			"operator" to "op", "sessionId" to "s-1", "linkTimes" to "3", "outIp" to "1.2.3.4", "dev" to "1"), sent.filterKeys { it != "userCode" && it != "appVersion" && it != "network" })
		// Forcing a device out sends its code in the body.
		send<Unit> { WebApi.unbindDevices(arrayOf(AppSettings.fingerprint!!), it) }
		assertEquals(emptyList<String>(), AppHost.api.devicesOf(phone))
	}

	@Test
	fun resultsTakeTheirBranches() = runBlocking {
		val phone = "13800000612"
		signIn(phone)
		// handleResult: content on success, the server's message on an error, nothing when asked
		// or when the caller's handler takes the code.
		assertEquals(AppHost.api.userCodeOf(phone), WebApi.user().handleResult()!!.code)
		assertNull(WebApi.token().handleResult())
		assertNull(WebApi.token().handleResult(suppressToast = true))
		var seen: Int? = null
		assertNull(WebApi.token().handleResult { code, _, _ -> true.also { seen = code } })
		assertEquals(403, seen)
		AppHost.advance(10)
		assertEquals(listOf(11 to "账号未开通加速服务或已过期"), posted)
		posted.clear()
		// SessionCallback: a success with no content; 801 shows its card even when silent; other
		// codes show the server's message unless silent; a cancelled call shows nothing.
		assertEquals("成功" to null, send<Unit> { WebApi.captcha(phone, it) }.success)
		send<User>(Recorder(silent = true)) { WebApi.login(phone, "0000", it) }
		assertEquals(listOf(9), posted.map { it.first })
		posted.clear()
		send<JsonNode>(Recorder(silent = true)) { WebApi.rebind("13800000613", "1", it) }
		send<JsonNode> { WebApi.rebind("13800000613", "1", it) }
		val cancelled = Recorder<Unit>()
		WebApi.captcha(phone, cancelled)!!.cancel()
		assertEquals(false to true, send(cancelled) { true }.finished)
		assertEquals(listOf(11 to "请先验证原手机号"), posted)
		posted.clear()
		// An unknown user: handleResult sends the user back to login with the server's message,
		// SessionCallback shows its card.
		AppSettings.currentUser = User("U-none")
		assertNull(WebApi.user().handleResult())
		send<PageResult<Bill>> { WebApi.bills(0, 10, it) }
		assertEquals(listOf(2, 9), posted.map { it.first })
		assertEquals("用户不存在", posted[0].second)
	}

	@Test
	fun nodeAddressCallAndNoResult() = runBlocking {
		val asked = ArrayList<String>()
		var reply = 200 to """{"status":0,"content":{"clientIp":"10.8.0.9"}}"""
		val node = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
			createContext("/") { ex ->
				asked += "${ex.requestMethod} ${ex.requestURI}"
				val bytes = reply.second.toByteArray()
				ex.sendResponseHeaders(reply.first, bytes.size.toLong())
				ex.responseBody.use { it.write(bytes) }
			}
			start()
		}
		try {
			val port = node.address.port
			assertEquals("10.8.0.9", WebApi.address("127.0.0.1", "c/1+2", port).handleResult()!!["clientIp"].asText())
			assertEquals(listOf("GET /address?certificate=c%2F1%2B2"), asked)
			// No result (an HTTP error, a body that is no envelope, no server): the network message.
			reply = 500 to "{}"
			assertNull(WebApi.address("127.0.0.1", "c", port))
			reply = 200 to "<html>"
			assertNull(WebApi.address("127.0.0.1", "c", port).handleResult())
			node.stop(0)
			assertNull(WebApi.address("127.0.0.1", "c", port))
			AppHost.advance(10)
			assertEquals(listOf(11 to "网络异常，请检查网络"), posted)
			// A call through SessionCallback with the API unreachable: the no-network message.
			val app = RuntimeEnvironment.getApplication()
			ApiRequests.setup(object : ContextWrapper(app) {
				override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
					override fun getString(id: Int) = if (id == R.string.api_base_url) "http://127.0.0.1:$port/" else super.getString(id)
				}
			}, SessionConfig())
			assertEquals(false to true, send<Unit> { WebApi.captcha("13800000614", it) }.finished)
			assertEquals(11 to "网络不通，请检查网络", posted.last())
		} finally {
			node.stop(0)
		}
	}

	@Test
	fun modelsRoundTrip() {
		val json = listOf(
			User::class.java to """{"adsl":"ad1","expiration":1700000000000,"token":"t0","trialed":1,"userCode":"U7"}""",
			Device::class.java to """{"deviceCode":"d1","deviceName":"Pixel","loginTime":1700000000001,"myself":true,"os":"Android 15"}""",
			Bill::class.java to """{"adsl":"ad2","endTime":20,"name":"月卡","startTime":10}""",
			Servers::class.java to """{"addresses":"1.1.1.1,2.2.2.2","ports":"7001:7002","routes":"1.1.1.1:7000"}""",
			Server::class.java to """{"clientIp":"10.8.0.2","code":3,"domain":"d","ip":"1.1.1.1","localIp":"l","operator":"o","outIp":"x","port":7001,"routes":"r:1","successCount":2,"token":"k","totalLatency":40}""",
		)
		for ((type, text) in json) {
			val model: Any = Jackson.fromJson(text, type)
			// Written back under the API's names, with nothing added, and read back equal.
			assertEquals(Jackson.fromJson(text), Jackson.fromJson(Jackson.toJson(model)!!))
			assertEquals(model.toString(), Jackson.fromJson<Any>(Jackson.toJson(model)!!, type).toString())
		}
		assertEquals(User("U7", "t0", 1700000000000, 1, "ad1"), Jackson.fromJson(json[0].second, User::class.java))
		assertEquals("1.1.1.1:7001|3|2|40|d|10.8.0.2", Jackson.fromJson<Server>(json[4].second, Server::class.java).toString())
	}

	class Pictures(@field:Formatted(EncodingFormat.Hex) val hex: Bitmap?, val plain: Bitmap?)

	@Test
	fun bitmapsKeepTheirPropertysFormat() {
		val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
		val text = Jackson.toJson(Pictures(bitmap, bitmap))!!
		val json = Jackson.fromJson(text)
		assertEquals(bitmap.compressToBytes(Bitmap.CompressFormat.PNG)!!.toHex().toString(), json["hex"].asText())
		assertEquals(bitmap.toBase64String(Bitmap.CompressFormat.PNG), json["plain"].asText())
		val read = Jackson.fromJson<Pictures>(text, Pictures::class.java)
		assertNotNull(read.hex)
		assertNotNull(read.plain)
	}
}
