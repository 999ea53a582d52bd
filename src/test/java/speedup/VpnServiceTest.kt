package speedup

import android.content.Intent
import com.xc.nsla.vpn.VPNService
import host.vpn.ShadowTunVpnService
import host.vpn.ShadowVpnServiceBuilder
import host.vpn.TunDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.channels.DatagramChannel
import session.AppSettings
import testing.AppHost

/** Job 22: the VPN service relays the tunnel, protects sockets, shows its notification, and stops on revoke. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowTunVpnService::class])
class VpnServiceTest {

	@Test
	fun serviceRelaysProtectsAndStopsOnRevoke() {
		val activity = Speedup.login("13800002201")
		Speedup.connect(activity)
		val service = AppHost.service(VPNService::class.java)!!
		assertTrue(shadowOf(service).lastForegroundNotification != null)

		// A packet the system routes into the tunnel reaches the node and its answer comes back.
		val tun = TunDevice.current!!
		val packet = "packet-22".toByteArray()
		tun.writePacket(packet)
		assertArrayEquals(packet, tun.readPacket())

		// A second connect, as a change of node makes, with automatic retry off: the earlier
		// channel's threads end and the session goes on over the new channel.
		AppSettings.autoRetry = false
		VPNService.start(activity)
		AppHost.runServices()
		val back = (1..5).count { i -> "packet-22-$i".toByteArray().let { tun.writePacket(it); it.contentEquals(tun.readPacket(1_000)) } }
		assertTrue("$back", back >= 4)
		assertFalse(AppHost.waitUntil(2_000, services = true) { Speedup.switch(activity).text != "关闭专线" })

		// A socket handed over by number is protected.
		DatagramChannel.open().use { channel ->
			val fd = host.vpn.HostDescriptors.number(host.vpn.HostDescriptors.of(channel))
			val app = RuntimeEnvironment.getApplication()
			app.startService(Intent(app, VPNService::class.java).setAction("com.xc.nsla.vpn.ACTION_PROTECT").putExtra("EXTRA_SOCKET", fd))
			assertTrue(AppHost.waitUntil(services = true) { fd in ShadowTunVpnService.protectedDescriptors })
		}

		// When the system revokes the VPN, the tunnel closes, the notification goes and the session ends.
		service.onRevoke()
		assertTrue(tun.isClosed)
		assertTrue(shadowOf(service).isForegroundStopped)
		Speedup.awaitSwitch(activity, "初始化...")
	}
}
