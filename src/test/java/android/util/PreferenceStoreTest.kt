package android.util

import com.xc.nsla.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.AppSettings

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {
	@Test
	fun valuesSurviveAReopenThroughTheJsonCodecAndNullRemoves() {
		val user = User("u1", "tok", 1_700_000_000_000L, 1, "adsl-1")
		AppSettings.currentUser = user
		AppSettings.appAgreed = true
		AppSettings.autoRetry = false
		assertTrue(PreferenceStore.put("KEY_TEST_LIST", listOf(1, 2, 3)))

		// A new process opens the store afresh and reads what was committed.
		PreferenceStore.initPrefs(RuntimeEnvironment.getApplication())
		assertEquals(user, AppSettings.currentUser)
		assertEquals(true, AppSettings.appAgreed)
		assertEquals(false, AppSettings.autoRetry)
		assertEquals(listOf(1, 2, 3), PreferenceStore.get<List<Int>>("KEY_TEST_LIST", List::class.java))

		AppSettings.currentUser = null
		AppSettings.autoRetry = true
		assertNull(AppSettings.currentUser)
		assertEquals(true, AppSettings.autoRetry)
		assertEquals("def", PreferenceStore.get("KEY_MISSING", String::class.java, "def"))
	}
}
