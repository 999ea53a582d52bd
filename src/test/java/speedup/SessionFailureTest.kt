package speedup

import host.vpn.ShadowTunVpnService
import host.vpn.ShadowVpnServiceBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.AppHost
import java.net.DatagramSocket

/** Node choice failures: the session goes back to Ready without a tunnel or a switch report, or takes a node that answered. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowTunVpnService::class])
class SessionFailureTest {
	@After
	fun restore() = Speedup.restoreNode()

	@Test
	fun noNodeAnswersTheProbe() {
		val phone = "13800001101"
		// The only node listed is the port of a socket that is opened and closed at once, so
		// nothing listens there when the session probes it.
		val activity = Speedup.switchOn(phone) { AppHost.api.nodePorts = DatagramSocket().use { it.localPort }.toString() }
		Speedup.awaitSwitch(activity, "连接专线")
		assertEquals(null, AppHost.api.certificateOf(phone))
		assertEquals(emptyList<String>(), Speedup.switches(phone))
	}

	@Test
	fun aSilentNodeLeavesTheOthersToChooseFrom() {
		DatagramSocket().use { silent ->
			val activity = Speedup.switchOn("13800001105") { AppHost.api.nodePorts = "${silent.localPort}:${AppHost.node.udpPort}" }
			Speedup.awaitSwitch(activity, "关闭专线")
		}
	}

	@Test
	fun tokenRefusedWithoutPlan() {
		val phone = "13800001102"
		val activity = Speedup.switchOn(phone, plan = false)
		assertTrue(AppHost.waitUntil { AppHost.lastToast() == "账号未开通加速服务或已过期" })
		Speedup.awaitSwitch(activity, "连接专线")
		assertEquals(emptyList<String>(), Speedup.switches(phone))
	}
}
