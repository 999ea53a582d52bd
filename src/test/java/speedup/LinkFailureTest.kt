/*
 * Checks failures after speed-up was switched on. The shadows replace the VPN builder and service,
 * so each tunnel is a TunDevice the test can count and inspect. The Speedup helpers log in, switch
 * on and read the user's switch reports, and restoreNode puts the node back after each test.
 */
package speedup

import android.content.Intent
import host.vpn.ShadowTunVpnService
import host.vpn.ShadowVpnServiceBuilder
import host.vpn.TunDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import session.AppSettings
import testing.AppHost
import java.net.ServerSocket

/** Failures after the node was chosen: the tunnel does not come up, or the line stays down (retried up to the limit). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowTunVpnService::class])
class LinkFailureTest {
	@After
	fun restore() = Speedup.restoreNode()

	@Test
	fun linkFailsWhenConsentIsRevokedBeforeTheTunnel() {
		val phone = "13800001103"
		val activity = Speedup.switchOn(phone)
		// Consent was checked before the session began; it is revoked before the tunnel is built.
		ShadowVpnService.setPrepareResult(Intent())
		val opened = TunDevice.all.size
		check(AppHost.waitUntil(services = true) { Speedup.switch(activity).text == "连接中..." })
		Speedup.awaitSwitch(activity, "连接专线")
		assertEquals(opened, TunDevice.all.size)
		assertEquals(emptyList<String>(), Speedup.switches(phone))
	}

	@Test
	fun threeFailedLineChecksStop() {
		val phone = "13800001104"
		// The port is bound and then released at once, so the line checks aimed at it cannot
		// connect.
		val activity = Speedup.switchOn(phone) { AppHost.api.routes = "127.0.0.1:" + ServerSocket(0).use { it.localPort } }
		Speedup.awaitSwitch(activity, "关闭专线")
		val tun = TunDevice.current!!
		Speedup.awaitSwitch(activity, "连接专线", 30_000)
		assertTrue(AppHost.texts(activity).any { "连接超时" in it })
		assertTrue(AppHost.waitUntil(services = true) { tun.isClosed })
		// One report only, with status 0, when the line is dropped after the failed checks.
		assertEquals(listOf("0"), Speedup.switches(phone))
	}

	@Test
	fun lineChecksFailingWithAutomaticRetryStopAtTheRetryLimit() {
		val activity = Speedup.switchOn("13800001106") {
			AppSettings.autoRetry = true
			AppHost.api.routes = "127.0.0.1:" + ServerSocket(0).use { it.localPort }
		}
		// The long wait leaves room for each automatic retry before the timeout shows.
		assertTrue(AppHost.waitUntil(120_000, services = true) { AppHost.texts(activity).any { "连接超时" in it } })
		Speedup.awaitSwitch(activity, "连接专线")
	}
}
