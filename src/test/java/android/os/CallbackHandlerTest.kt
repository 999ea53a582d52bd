package android.os

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallbackHandlerTest {
	@Test
	fun newestCallbackFirstFrontMessagesFirstAndRemovedCallbackGetsNothing() {
		val seen = ArrayList<String>()
		val older = Handler.Callback { seen += "older ${it.what}"; it.what == 9002 }
		val newer = Handler.Callback { seen += "newer ${it.what}"; it.what == 9001 }
		val bus = CallbackHandler.main
		bus.addCallback(older)
		bus.addCallback(newer)
		bus.addCallback(newer)
		bus.sendMessage(9001)
		bus.sendMessage(9002)
		bus.sendNewMessage(9003)
		shadowOf(Looper.getMainLooper()).idle()
		// 9003 jumps the queue; the newest callback sees each message first, and a message it
		// handles goes no further.
		assertEquals(listOf("newer 9003", "older 9003", "newer 9001", "newer 9002", "older 9002"), seen)

		assertTrue(bus.removeCallback(newer))
		assertFalse(bus.removeCallback(newer))
		seen.clear()
		bus.sendMessage(9001)
		shadowOf(Looper.getMainLooper()).idle()
		assertEquals(listOf("older 9001"), seen)
		bus.removeCallback(older)
	}
}
