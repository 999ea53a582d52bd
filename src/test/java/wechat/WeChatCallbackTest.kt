package wechat

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import cn.xczx.wojiasu.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbase.WxMessages
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wechat.WeChatManager
import com.tencent.wechat.WxResponseActivity.Companion.WX_RESPONSE
import com.tencent.wechat.WxResponseActivity.Companion.WX_RESP_HANDLE_SCAN
import com.tencent.wechat.WxResponseActivity.Companion.WX_RESP_JUMP_TO_BIZ_PROFILE
import com.tencent.wechat.WxResponseActivity.Companion.WX_RESP_SEND_AUTH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppHost

/** Job 23: what WeChat sends to the callback activity reaches WeChatManager, and the activity closes. */
@RunWith(RobolectricTestRunner::class)
class WeChatCallbackTest {
	private val received = ArrayList<Message>()
	private val listener = Handler.Callback { synchronized(received) { received += Message.obtain(it) }; true }

	/** WeChat registered as initSdks does once the user agreed; WeChatManager's log gets a listener. */
	@Before
	fun registered() {
		WeChatManager.register(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID")
		WeChatManager.logger.addCallback(listener)
	}

	/** Starts the callback activity as WeChat does; the codes logged for what it carried. */
	private fun deliver(message: (Bundle) -> Unit): Pair<Boolean, List<Message>> {
		synchronized(received) { received.clear() }
		val intent = Intent().setClassName("cn.xczx.wojiasu", WXEntryActivity::class.java.name).putExtras(Bundle().also(message))
		val activity = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
		WeChatManager.logger.sendMessage(0) // queued behind whatever the activity forwarded
		AppHost.waitUntil { synchronized(received) { received.any { it.what == 0 } } }
		return activity.isFinishing to synchronized(received) { received.filter { it.what != 0 } }
	}

	@Test
	fun responseReachesWeChatManager() {
		val (finished, messages) = deliver { SendAuth.Resp().apply { errCode = -2; errStr = "cancelled" }.toBundle(it) }
		assertTrue(finished)
		assertTrue(RuntimeEnvironment.getApplication().packageManager.getActivityInfo(ComponentName("cn.xczx.wojiasu", WXEntryActivity::class.java.name), 0).exported)
		assertEquals(listOf(WX_RESP_SEND_AUTH, WX_RESPONSE), messages.map { it.what })
		val resp = messages[0].obj as SendAuth.Resp
		assertEquals(-2, resp.errCode)
		assertSame(resp, messages[1].obj)
	}

	/** By type: a typed hook and the generic entry; uncast types; invoices under the scan code; no branch (31); a request. */
	@Test
	fun branchesByType() {
		for ((type, codes) in listOf(7 to listOf(WX_RESP_JUMP_TO_BIZ_PROFILE, WX_RESPONSE), 20 to listOf(WX_RESP_HANDLE_SCAN, WX_RESPONSE), 31 to listOf(WX_RESPONSE))) {
			val (finished, messages) = deliver { WxMessages.write(it, WxMessages.KIND_RESP, type, 0, null) }
			assertTrue(finished)
			assertEquals("type $type", codes, messages.map { it.what })
			assertEquals(type, (messages[0].obj as BaseResp).type)
		}
		val (finished, messages) = deliver { WxMessages.write(it, WxMessages.KIND_REQ, 4, 0, null) }
		assertTrue(finished)
		assertEquals(emptyList<Message>(), messages)
	}
}
