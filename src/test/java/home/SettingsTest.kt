/*
 * Opens settings from the profile tab of a signed-in user, taps each row and checks the setting,
 * screen or intent it leads to. answerPermission plays the system permission dialog. It takes the
 * request the screen started for a result, checks that it asks only for fine location, grants it
 * in the shadow application when asked to, and returns matching results. The location test runs it
 * twice: a denial must open the app details screen and leave the row, and a grant must hide the
 * row.
 */
package home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.AppSettings
import testing.AppHost

/** Settings (job 18): its rows, and the location permission granted or denied. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
	/**
	 * The check waits for the auto-reconnect row, so later taps land on the settings page and not
	 * on the profile.
	 */
	private fun openSettings(phone: String): Activity {
		val activity = AppHost.startSignedIn(phone)
		tap(activity, "个人中心")
		tap(activity, "设置")
		check(shows(activity, "专线中断自动重连"))
		return activity
	}

	/** Answers the permission request the screen made, as the system dialog would. */
	private fun answerPermission(activity: Activity, granted: Boolean) {
		val request = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no permission request" }
		val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
		assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), names.toList())
		// Granting in the shadow before the result arrives lets any later permission check by the
		// app see the grant.
		if (granted) shadowOf(activity.application).grantPermissions(*names)
		val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
			.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
			.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
		// Gives the screen time to handle the result and redraw.
		AppHost.advance(500)
	}

	@Test
	fun rowsDoWhatTheySay() {
		val activity = openSettings("13800000621")
		val retry = AppHost.views(activity).filterIsInstance<CheckBox>().single()
		// Automatic retry starts checked, and a click must clear AppSettings.autoRetry at once.
		assertTrue(retry.isChecked)
		retry.performClick()
		assertFalse(AppSettings.autoRetry)

		tap(activity, "通知设置")
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
		// no vendor autostart screen on this device: the help centre explains it instead
		tap(activity, "允许后台运行")
		// With no vendor autostart screen, this row opens the help centre instead.
		assertTrue(shows(activity, "帮助中心"))
		back(activity)

		tap(activity, "忽略电池优化")
		val battery = shadowOf(activity).nextStartedActivityForResult
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.action)
		// Once the battery request returns, that row must no longer be shown.
		shadowOf(activity).receiveResult(battery.intent, Activity.RESULT_OK, null)
		AppHost.advance(500)
		assertNull(AppHost.findText(activity, "忽略电池优化"))

		tap(activity, "关于" + app.packages.AppInfo.appLabel)
		assertTrue(shows(activity, "关于我们"))
		back(activity)
		tap(activity, "更新")
		// only a check by hand answers with a dialog, whatever the server had to say
		assertTrue(AppHost.waitUntil { AppHost.texts(activity).any { "已是最新版本" in it || "检查更新失败" in it } })
		// Closes the update dialog so the logout row can be tapped.
		tap(activity, "确定")

		tap(activity, "退出登录")
		tap(activity, "确定退出")
		// Logging out lands on the login screen with its get-code button.
		assertTrue(shows(activity, "获取验证码"))
	}

	@Test
	fun locationDeniedSendsToThePermissionScreenAndGrantedHidesTheRow() {
		val activity = openSettings("13800000622")
		tap(activity, "定位权限")
		answerPermission(activity, granted = false)
		val screen = shadowOf(activity).nextStartedActivity
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, screen.action)
		assertNotNull(AppHost.findText(activity, "定位权限"))

		tap(activity, "定位权限")
		answerPermission(activity, granted = true)
		// With the permission granted the row is hidden.
		assertNull(AppHost.findText(activity, "定位权限"))
	}
}
