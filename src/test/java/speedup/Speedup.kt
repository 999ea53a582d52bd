package speedup

import android.Manifest
import android.app.Activity
import android.widget.CheckBox
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import session.AppSettings
import testing.AppHost

/** Steps the speed-up tests share: a signed-in user with a plan, and the switch on the home tab. */
object Speedup {
	const val DAY = 86_400_000L

	/** Signs phone in with a 30-day plan, VPN consent and the runtime permissions granted. */
	fun login(phone: String, plan: Boolean = true): Activity {
		AppHost.settle()
		AppSettings.appAgreed = true
		val activity = AppHost.launch().get()
		AppHost.advance(4000)
		AppHost.login(activity, phone)
		check(AppHost.waitUntil { AppHost.findText(activity, "个人中心") != null }) { AppHost.texts(activity).toString() }
		if (plan) AppHost.api.grantPlan(phone, "月卡", System.currentTimeMillis(), System.currentTimeMillis() + 30 * DAY)
		ShadowVpnService.setPrepareResult(null)
		shadowOf(RuntimeEnvironment.getApplication())
			.grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION)
		AppSettings.skipDaily = true
		return activity
	}

	fun switch(activity: Activity): CheckBox = AppHost.views(activity).filterIsInstance<CheckBox>().first()

	/** Waits, running the started services, until the switch reads text. */
	fun awaitSwitch(activity: Activity, text: String, millis: Long = 15_000) =
		check(AppHost.waitUntil(millis, services = true) { switch(activity).text == text }) { AppHost.texts(activity).toString() }

	/** The putStatus of the switch reports of phone's account, in order (1 on, 0 off). */
	fun switches(phone: String) =
		AppHost.api.switchRecords().filter { it.userCode == AppHost.api.userCodeOf(phone) }.map { it.fields["putStatus"] }

	/**
	 * Signs phone in with automatic retry off (a user setting), lets configure change the
	 * stand-ins, switches on and waits until the session reported the nodes it was given.
	 */
	fun switchOn(phone: String, plan: Boolean = true, configure: () -> Unit = {}) = login(phone, plan).also { activity ->
		AppSettings.autoRetry = false
		configure()
		awaitSwitch(activity, "连接专线")
		switch(activity).performClick()
		check(AppHost.waitUntil(services = true) { AppHost.api.logRecords().any { it.userCode == AppHost.api.userCodeOf(phone) } })
	}

	/** Points the servers list back at the node stand-in (after a test changed it). */
	fun restoreNode() {
		AppHost.api.nodePorts = AppHost.node.udpPort.toString()
		AppHost.api.routes = "127.0.0.1:${AppHost.node.httpPort}"
	}

	/** Switches on from Ready and waits for Connected. */
	fun connect(activity: Activity) {
		awaitSwitch(activity, "连接专线")
		switch(activity).performClick()
		awaitSwitch(activity, "关闭专线")
	}
}
