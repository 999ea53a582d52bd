package android.util

import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppHost
import java.util.concurrent.CopyOnWriteArrayList

/** The rules VpnSession relies on, on the machine's own thread under Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
class StateMachineTest {
	private val log = CopyOnWriteArrayList<String>()

	private inner class S(val id: String, vararg val handled: Int, val action: (Message) -> Unit = {}) : StateMachine.State() {
		override fun enter() { log += "enter $id" }
		override fun exit() { log += "exit $id" }
		override fun processMessage(msg: Message): Boolean {
			if (msg.what !in handled) return false
			log += "$id ${msg.what}"
			action(msg)
			return true
		}
	}

	private fun awaitLog(vararg expected: String) {
		assertTrue(AppHost.waitUntil { log.size >= expected.size })
		assertEquals(expected.toList(), log.toList())
		log.clear()
	}

	@Test
	fun parentsTransitionsDeferralAndReplacedDelays() {
		val machine = StateMachine("test")
		lateinit var b: S
		val root = S("root", 1, 2)
		val a = S("a", 3) { machine.deferMessage(4); machine.transitionTo(b) }
		b = S("b", 4, 5) { if (it.what == 5) Thread { machine.transitionTo(b) }.start() }
		machine.addState(root)
		machine.addState(a, root)
		machine.addState(b, root)
		machine.setInitialState(a)
		machine.start()
		// a hands 1 to its parent; 3 defers 4 and moves to b: a exits, root stays, b enters, then gets 4.
		machine.sendMessage(1)
		machine.sendMessage(3)
		awaitLog("enter root", "enter a", "root 1", "a 3", "exit a", "enter b", "b 4")
		// A transition asked for from another thread, to the current state, exits and enters it.
		machine.sendMessage(5)
		awaitLog("b 5", "exit b", "enter b")

		// A delayed message waits for the clock, and a new one replaces the pending one.
		machine.sendNewMessageDelayed(2, 1_000)
		machine.sendNewMessageDelayed(2, 1_000)
		machine.sendMessage(1)
		awaitLog("root 1")
		AppHost.advance(1_000)
		machine.sendMessage(1)
		awaitLog("root 2", "root 1")
	}
}
