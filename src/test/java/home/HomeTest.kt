package home

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppHost

/** Home (job 6), the current-line page (job 12) and the profile tab (job 13). */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
	@Test
	fun tabsSwitchBetweenSpeedupAndProfile() {
		val activity = AppHost.startSignedIn("13800000611")
		// a new user has no plan: the speed-up tab says so and is not connected
		assertTrue(AppHost.texts(activity).toString(), shows(activity, "未开通"))
		assertTrue(shows(activity, "未连接"))
		assertNull(AppHost.findText(activity, "账  号"))
		tap(activity, "个人中心")
		assertTrue(AppHost.findText(activity, "个人中心")!!.isSelected)
		assertTrue(shows(activity, "账  号"))
		assertNull(AppHost.findText(activity, "专线状态"))
		tap(activity, "连接专线")
		assertTrue(shows(activity, "专线状态"))
		assertFalse(AppHost.findText(activity, "个人中心")!!.isSelected)
	}

	@Test
	fun currentNetworkOpensTheLineNotes() {
		val activity = AppHost.startSignedIn("13800000612")
		tap(activity, "当前网络")
		assertTrue(shows(activity, "专线服务说明"))
		assertTrue(shows(activity, "专线服务效果"))
		back(activity)
		assertNull(AppHost.findText(activity, "专线服务说明"))
		assertTrue(shows(activity, "专线状态"))
	}

	@Test
	fun profileShowsTheAccountAndItsRowsOpenTheirPages() {
		val phone = "13800000613"
		val activity = AppHost.startSignedIn(phone)
		tap(activity, "个人中心")
		// the account row and the bound-mobile row both show the number signed in
		assertTrue(shows(activity, phone))
		assertEquals(2, AppHost.texts(activity).count { it == phone })
		val pages = listOf("绑定手机" to "重绑验证", "登录设备" to "登录设备", "帮助中心" to "帮助中心",
			"我的客服" to "联系客服", "设置" to "专线中断自动重连", "套餐信息" to "套餐年限")
		for ((row, page) in pages) {
			tap(activity, row)
			assertTrue("$row → $page: ${AppHost.texts(activity)}", shows(activity, page) && AppHost.findText(activity, "账  号") == null)
			back(activity)
			assertTrue(shows(activity, "账  号"))
		}
	}
}
