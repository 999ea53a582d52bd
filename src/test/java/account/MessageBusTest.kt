package account

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.CallbackHandler
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import app.support.showConfirmDialog
import app.support.showMessage
import app.support.showRequestDialog
import app.support.startDelayedPulse
import app.support.startSecondaryDelayed
import home.back
import home.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppHost
import ui.factories.RoundedLayout

/** Job 24: back order, and the toast, loading, confirm and request cards sent through CallbackHandler.main. */
@RunWith(RobolectricTestRunner::class)
class MessageBusTest {
	/** The answers the cards send on the bus (what, arg1 = request, arg2 = source). */
	private val answers = ArrayList<List<Int>>()
	private val listener = Handler.Callback { m: Message -> if (m.what == 3 || m.what == 5) answers += listOf(m.what, m.arg1, m.arg2); false }

	@Test
	fun backClosesTheCardThenThePageThenLeavesTheTaskRunning() {
		val activity = AppHost.startSignedIn("13800000301")
		tap(activity, "个人中心")
		tap(activity, "设置")
		CallbackHandler.main.addCallback(listener)
		showConfirmDialog(31, null, "卡片一", cancellable = false)
		AppHost.advance(500)
		back(activity)
		assertNotNull("a card that cannot be dismissed stays", AppHost.findText(activity, "卡片一"))
		AppHost.click(activity, "取消")
		val seen = ArrayList<Any?>()
		showConfirmDialog(32, null, "卡片二", cancellable = true, extra = "x") { ok, source, extra -> seen.addAll(listOf(ok, source, extra)) }
		AppHost.advance(500)
		back(activity)
		assertNull(AppHost.findText(activity, "卡片二"))
		assertEquals(listOf(false, 1, "x"), seen)
		assertEquals(listOf(listOf(3, 31, 0), listOf(3, 32, 1)), answers)
		assertNotNull(AppHost.findText(activity, "退出登录"))
		back(activity)
		assertNull(AppHost.findText(activity, "退出登录"))
		assertNotNull(AppHost.findText(activity, "个人中心"))
		back(activity)
		assertFalse(activity.isFinishing)
	}

	@Test
	fun toastAndLoadingCard() {
		val activity = AppHost.startToLogin()
		showMessage("消息一")
		AppHost.advance(100)
		assertEquals("消息一", AppHost.lastToast())
		fun loading() = AppHost.views(activity).any { it is ProgressBar }
		startSecondaryDelayed(200)
		AppHost.advance(100)
		assertFalse(loading())
		AppHost.advance(200)
		assertTrue(loading())
		back(activity)
		assertTrue("back does not close the loading card", loading())
		startSecondaryDelayed(1)
		AppHost.advance(100)
		assertEquals(1, AppHost.views(activity).count { it is ProgressBar })
		startDelayedPulse(1)
		AppHost.advance(1000)
		assertFalse(loading())
		// a pulse drops a loading card still waiting to be shown
		startSecondaryDelayed(300)
		startDelayedPulse(1)
		AppHost.advance(1000)
		assertFalse(loading())
	}

	/** The card is a white panel with its title above its button, both on screen inside it. */
	private fun assertLaidOutOnCard(title: View, button: View) {
		val card = generateSequence(button.parent as View) { it.parent as? View }.first { it is RoundedLayout }
		fun box(v: View) = IntArray(2).also(v::getLocationOnScreen).let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
		assertTrue("button has a size", button.width > 0 && button.height > 0)
		assertTrue("button inside the card", box(card).contains(box(button)) && box(card).contains(box(title)))
		assertTrue("title above the button", box(title).bottom <= box(button).top)
		assertEquals(Color.WHITE, (card.background as ColorDrawable).color)
	}

	@Test
	fun confirmAndRequestCardsAnswerOnTheBus() {
		val activity = AppHost.startToLogin()
		CallbackHandler.main.addCallback(listener)
		val seen = ArrayList<Any?>()
		showConfirmDialog(41, null, "卡片三", extra = 7, confirm = "好", cancel = "不") { ok, source, extra -> seen.addAll(listOf(ok, source, extra)) }
		showConfirmDialog(41, null, "卡片三", extra = 7, confirm = "好", cancel = "不")
		AppHost.advance(500)
		assertEquals("the same request is shown once", 1, AppHost.texts(activity).count { it == "卡片三" })
		assertLaidOutOnCard(AppHost.findText(activity, "卡片三")!!, AppHost.findText(activity, "好")!!)
		AppHost.click(activity, "好")
		assertEquals(listOf(true, 0, 7), seen)
		// message 2 (login expired) closes the cards that are not global, then shows its own
		showRequestDialog(43, null, "卡片五", global = false)
		AppHost.advance(500)
		CallbackHandler.main.sendMessage(2)
		AppHost.advance(500)
		assertNull(AppHost.findText(activity, "卡片五"))
		AppHost.click(activity, "确定")
		showRequestDialog(42, null, "卡片四", confirm = "知道了")
		AppHost.advance(500)
		AppHost.click(activity, "知道了")
		assertEquals(listOf(listOf(5, 41, 0), listOf(5, 0, 0), listOf(5, 42, 0)), answers)
	}
}
