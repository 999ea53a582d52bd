package speedup

import android.app.Activity
import android.content.Intent
import host.vpn.ShadowTunVpnService
import host.vpn.ShadowVpnServiceBuilder
import host.vpn.TunDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import session.AppSettings
import testing.AppHost

/** Jobs 7 and 8: the speed-up switch on, through the daily sheet, to Connected; and off again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowTunVpnService::class])
class SpeedupTest {

	@Test
	fun switchOnConnectsAndSwitchOffReleases() {
		val phone = "13800000701"
		val activity = Speedup.login(phone)
		val user = AppHost.api.userCodeOf(phone)
		AppSettings.skipDaily = false
		ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
		Speedup.awaitSwitch(activity, "连接专线")
		Speedup.switch(activity).performClick()
		// First the daily boost-settings sheet, then the system's VPN consent screen, which the user accepts.
		check(AppHost.waitUntil { AppHost.findText(activity, "加速效果设置") != null })
		activity.onBackPressed()
		val consent = shadowOf(activity)
		check(AppHost.waitUntil { consent.peekNextStartedActivityForResult() != null })
		ShadowVpnService.setPrepareResult(null)
		consent.receiveResult(consent.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
		Speedup.awaitSwitch(activity, "关闭专线")
		assertTrue(AppHost.findText(activity, "已连接") != null)
		// The tunnel has the address the node gave for the certificate the API handed out.
		val tun = TunDevice.current!!
		val certificate = AppHost.api.certificateOf(phone)!!
		assertEquals(AppHost.node.clientAddress(certificate), tun.config.addresses.single().first.hostAddress)
		val switches = { AppHost.api.switchRecords().filter { it.userCode == user }.map { it.fields["putStatus"] } }
		assertEquals(listOf("1"), switches())

		Speedup.switch(activity).performClick()
		Speedup.awaitSwitch(activity, "连接专线")
		assertTrue(AppHost.waitUntil(services = true) { tun.isClosed && switches() == listOf("1", "0") })
		assertTrue(AppHost.findText(activity, "未连接") != null)
	}
}
