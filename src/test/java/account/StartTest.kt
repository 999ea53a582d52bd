package account

import android.text.Spanned
import android.text.style.ClickableSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.AppSettings
import testing.AppHost

/** Jobs 1 and 2: the start, the splash and the consent card. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
	@Test
	fun firstStartAsksConsentAndAgreeLeadsToLogin() {
		val activity = AppHost.launch().get()
		AppHost.advance(1000)
		assertNotNull(AppHost.findText(activity, "欢迎使用蓝湾网络"))
		AppHost.advance(3000)
		assertNull(AppHost.findText(activity, "欢迎使用蓝湾网络"))
		assertFalse(AppSettings.appAgreed)
		// back does not close the consent card
		activity.onBackPressedDispatcher.onBackPressed()
		AppHost.advance(500)
		AppHost.click(activity, "同意")
		AppHost.advance(500)
		assertTrue(AppSettings.appAgreed)
		assertNull(AppHost.findText(activity, "同意"))
		assertNotNull(AppHost.findText(activity, "手机号登录"))
		assertNotNull(AppHost.findText(activity, "获取验证码"))
	}

	@Test
	fun refusingLeavesTheApp() {
		val activity = AppHost.launch().get()
		AppHost.advance(4000)
		// exitApp ends the process: stop its System.exit here instead of the test JVM
		System.setSecurityManager(object : SecurityManager() {
			override fun checkPermission(perm: java.security.Permission) {}
			override fun checkExit(status: Int) = throw SecurityException("exit $status")
		})
		try {
			assertThrows(SecurityException::class.java) { AppHost.click(activity, "拒绝") }
		} finally {
			System.setSecurityManager(null)
		}
		assertTrue(activity.isFinishing)
		assertFalse(AppSettings.appAgreed)
	}

	@Test
	fun consentLinksOpenThePolicyPages() {
		val activity = AppHost.launch().get()
		AppHost.advance(4000)
		val message = AppHost.views(activity).filterIsInstance<android.widget.TextView>()
			.first { it.text.contains("隐私政策和服务协议") }
		val spans = (message.text as Spanned).getSpans(0, message.text.length, ClickableSpan::class.java)
		assertEquals(2, spans.size)
		for ((span, title) in spans.zip(listOf("隐私政策", "用户协议"))) {
			span.onClick(message)
			AppHost.advance(1000)
			assertNotNull(AppHost.texts(activity).toString(), AppHost.findText(activity, title))
			activity.onBackPressedDispatcher.onBackPressed()
			AppHost.advance(1000)
			assertNotNull(AppHost.findText(activity, "同意"))
		}
	}
}
