package speedup

import app.util.formatMillis
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppHost

/** Job 9: the account state begins at login, is rechecked by hand from the expiry cell, and daily. */
@RunWith(RobolectricTestRunner::class)
class AccountStateTest {

	@Test
	fun accountIsCheckedAtBeginByHandAndDaily() {
		val phone = "13800000901"
		// A new user without a plan is ready to use the trial.
		val activity = Speedup.login(phone, plan = false)
		Speedup.awaitSwitch(activity, "连接专线")
		assertTrue(AppHost.texts(activity).toString(), AppHost.findText(activity, "未开通") != null)
		// Ready checks once more on entry and then schedules the daily check, which replaces a
		// pending one: a tap is its own check only after that
		Thread.sleep(1000)

		// The expiry cell rechecks the account (and opens the plans page).
		val expiry = System.currentTimeMillis() + 30 * Speedup.DAY
		AppHost.api.grantPlan(phone, "月卡", System.currentTimeMillis(), expiry)
		(AppHost.findText(activity, "未开通")!!.parent as android.view.View).performClick()
		check(AppHost.waitUntil { AppHost.findText(activity, "月卡") != null })
		activity.onBackPressed()
		val date = expiry.formatMillis("yyyy-MM-dd")!!
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, date) != null })

		// While ready the account is rechecked once a day: an expired plan then shows on the switch.
		AppHost.api.setExpiration(phone, System.currentTimeMillis() - 1000)
		AppHost.advance(Speedup.DAY)
		Speedup.awaitSwitch(activity, "加速包已到期")
	}
}
