package home

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppHost

/** Plans (job 11): the bills list, its empty state, pull to refresh, load more; the validity sheet. */
@RunWith(RobolectricTestRunner::class)
class PlanTest {
	@Test
	fun billsListRefreshesLoadsMoreAndShowsTheEmptyState() {
		val phone = "13800001111"
		val activity = AppHost.startSignedIn(phone)
		tap(activity, "个人中心")
		tap(activity, "套餐信息")
		assertTrue(shows(activity, "您还没有购买融合套餐"))

		val day = 86_400_000L
		val now = System.currentTimeMillis()
		repeat(13) { AppHost.api.grantPlan(phone, "套餐$it", now + it * day, now + (it + 1) * day, "adsl-$it") }
		val refresh = AppHost.views(activity).filterIsInstance<SmartRefreshLayout>().single()
		val list = AppHost.views(activity).filterIsInstance<RecyclerView>().single()
		val count = { list.adapter!!.itemCount }
		// a pull is taken once the layout has settled from the page's first load
		assertTrue(AppHost.waitUntil { refresh.autoRefresh() })
		assertTrue(AppHost.waitUntil { count() == 12 })
		assertFalse(AppHost.texts(activity).any { "您还没有购买融合套餐" in it })
		assertTrue(AppHost.waitUntil { refresh.autoLoadMore() })
		assertTrue(AppHost.waitUntil { count() == 13 })
		// 13 is no whole page: nothing more to load
		assertTrue(AppHost.waitUntil { refresh.state == RefreshState.None })
		assertFalse(refresh.autoLoadMore())

		tap(activity, "服务有效期说明")
		assertTrue(shows(activity, "专线服务有效期限"))
	}
}
