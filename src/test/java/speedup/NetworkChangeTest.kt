/*
 * Drives changes of network while a tunnel is up. network() sets the active network on the shadow
 * ConnectivityManager and broadcasts CONNECTIVITY_ACTION, the way the app learns of a change. The
 * tests then read the putStatus and linkTimes of the switch reports the API recorded for the user.
 * A change of network must reconnect, and losing the network must close the tunnel. With automatic
 * retry off, a change may only update the shown network type.
 */
package speedup

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import host.vpn.ShadowTunVpnService
import host.vpn.ShadowVpnServiceBuilder
import host.vpn.TunDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import session.AppSettings
import testing.AppHost

/** Job 10: a change of network reconnects the speed-up, unless automatic retry is off; losing the network stops it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowTunVpnService::class])
class NetworkChangeTest {

	/** The system's part: the active network becomes type (null: none) and the change is broadcast. */
	private fun network(type: Int?) {
		val app = RuntimeEnvironment.getApplication()
		// A null type leaves no active network, as when the device drops off.
		val info = type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) }
		shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
		app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
	}

	@Test
	fun networkChangeReconnectsAndLossStops() {
		val phone = "13800001001"
		val activity = Speedup.login(phone)
		val user = AppHost.api.userCodeOf(phone)
		network(ConnectivityManager.TYPE_MOBILE)
		Speedup.connect(activity)
		val switches = { AppHost.api.switchRecords().filter { it.userCode == user }.map { it.fields["putStatus"] to it.fields["linkTimes"] } }

		network(ConnectivityManager.TYPE_WIFI)
		assertTrue(AppHost.waitUntil(15_000, services = true) { switches().size == 3 && Speedup.switch(activity).text == "关闭专线" })
		// Up on mobile gives (1, 1), the change takes it down as (0, 1), and the reconnect is the
		// second link, (1, 2).
		assertEquals(listOf("1" to "1", "0" to "1", "1" to "2"), switches())
		assertTrue(AppHost.findText(activity, "WIFI") != null)

		val tun = TunDevice.current!!
		network(null)
		Speedup.awaitSwitch(activity, "连接专线")
		// The fourth report is the stop caused by losing the network.
		assertTrue(AppHost.waitUntil(services = true) { tun.isClosed && switches().size == 4 })
	}

	@Test
	fun withAutoRetryOffAChangeIsOnlyShown() {
		val phone = "13800001002"
		val activity = Speedup.login(phone)
		network(ConnectivityManager.TYPE_MOBILE)
		Speedup.connect(activity)
		AppSettings.autoRetry = false
		network(ConnectivityManager.TYPE_WIFI)
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "WIFI") != null })
		// The condition is never true, so this just lets two seconds pass. The switch must still
		// be on with its single report.
		AppHost.waitUntil(2_000, services = true) { false }
		assertEquals("关闭专线", Speedup.switch(activity).text)
		assertEquals(listOf("1"), Speedup.switches(phone))
	}
}
