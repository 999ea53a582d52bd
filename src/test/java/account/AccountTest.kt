/*
 * These Robolectric tests drive the account screens by tapping visible text. They then check both
 * the UI and the server state read through AppHost.api. Each test signs in with its own phone
 * number, so the records kept for one test never touch another's.
 */
package account

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import home.back
import home.shows
import home.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.AppSettings
import testing.AppHost

/** Jobs 14, 15, 19 and the logout row: the account screens behind the profile tab. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
	@Test
	fun rebindMovesTheAccountToANewNumber() {
		val activity = AppHost.startSignedIn("13800000201")
		val code = AppHost.api.userCodeOf("13800000201")
		tap(activity, "个人中心")
		tap(activity, "绑定手机")
		assertTrue(shows(activity, "重绑验证"))
		// The rebind screen prefills the current number in the last visible, non-empty login
		// field.
		assertEquals("13800000201", AppHost.loginFields(activity).last { it.isShown && it.text.isNotEmpty() }.text.toString())
		AppHost.login(activity, "13800000201", "原手机号码验证")
		assertTrue(shows(activity, "新号码验证"))
		// The last two login fields are the new number's inputs, and only the first of them is
		// filled here.
		val (mobile, _) = AppHost.loginFields(activity).takeLast(2)
		mobile.setText("13800000201")
		AppHost.click(activity, "获取验证码")
		assertEquals("当前手机号码无需重新绑定", AppHost.lastToast())
		mobile.setText("13800000202")
		AppHost.login(activity, "13800000202", "绑定新号码")
		assertTrue(AppHost.waitUntil { AppSettings.currentMobile == "13800000202" })
		// The user code moves with the account: the new number maps to the old code, and the old
		// number maps to none.
		assertEquals(code, AppHost.api.userCodeOf("13800000202"))
		assertNull(AppHost.api.userCodeOf("13800000201"))
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "新号码验证") == null })
	}

	@Test
	fun devicesPageForcesAnotherDeviceOut() {
		val phone = "13800000203"
		AppHost.awaitPorts()
		AppHost.api.signInDevice(phone, "dev-x", "Phone X")
		val activity = AppHost.startSignedIn(phone)
		tap(activity, "个人中心")
		tap(activity, "登录设备")
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "Phone X") != null })
		assertTrue(AppHost.texts(activity).any { it.endsWith("本机") })
		val row = AppHost.findText(activity, "Phone X")!!.parent as View
		val list = row.parent as RecyclerView
		// A down and an up at the row's centre, given in the list's coordinates, tap the row so
		// that the force-out option appears.
		for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.width / 2f, row.top + row.height / 2f, 0))
		}
		AppHost.click(activity, "强制退出")
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "Phone X") == null })
		// Only this device's fingerprint is left on the phone number's device list.
		assertEquals(listOf(AppSettings.fingerprint), AppHost.api.devicesOf(phone))
	}

	@Test
	fun cancelAccountEndsItAndReturnsToLogin() {
		val activity = AppHost.startSignedIn("13800000204")
		tap(activity, "个人中心")
		tap(activity, "设置")
		tap(activity, "账号")
		tap(activity, "注销")
		val next = AppHost.findText(activity, "继续")!!
		// Continue stays disabled until the agreement line is tapped.
		assertFalse(next.isEnabled)
		tap(activity, "我已阅读并同意上述内容")
		assertTrue(next.isEnabled)
		tap(activity, "继续")
		// back answers the card as "cancel": nothing is sent
		back(activity)
		assertTrue(shows(activity, "我已阅读并同意上述内容"))
		tap(activity, "继续")
		tap(activity, "确定注销")
		assertTrue(shows(activity, "获取验证码"))
		// After cancelling, the number has no user code any more.
		assertNull(AppHost.api.userCodeOf("13800000204"))
		assertStaysSignedOut(activity)
	}

	@Test
	fun logoutSignsThisDeviceOut() {
		val activity = AppHost.startSignedIn("13800000205")
		tap(activity, "个人中心")
		tap(activity, "设置")
		tap(activity, "退出登录")
		tap(activity, "确定退出")
		assertTrue(shows(activity, "获取验证码"))
		// Logging out removes this device, leaving the number with no signed-in devices.
		assertEquals(emptyList<String>(), AppHost.api.devicesOf("13800000205"))
		assertStaysSignedOut(activity)
	}

	/** Some seconds on, no late account check has signed the user in again or shown the expiry card. */
	private fun assertStaysSignedOut(activity: Activity) {
		// The condition never holds, so this waits the full three seconds to give any late check
		// time to run.
		AppHost.waitUntil(3_000) { false }
		assertNull(AppSettings.currentUser)
		// If the check fails, the message lists every text on screen.
		assertFalse(AppHost.texts(activity).toString(), AppHost.texts(activity).any { it.contains("登录已过期") })
	}
}
