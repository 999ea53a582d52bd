package android.app

import android.content.ComponentCallbacks2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplicationTest.TrimApp::class)
class BaseApplicationTest {
	class TrimApp : BaseApplication() {
		val hooks = ArrayList<String>()
		override fun onTrimRunningModerate() { hooks += "RunningModerate" }
		override fun onTrimRunningLow() { hooks += "RunningLow" }
		override fun onTrimRunningCritical() { hooks += "RunningCritical" }
		override fun onTrimUiHidden() { hooks += "UiHidden" }
		override fun onTrimBackground() { hooks += "Background" }
		override fun onTrimModerate() { hooks += "Moderate" }
		override fun onTrimComplete() { hooks += "Complete" }
	}

	@Test
	fun eachTrimLevelRunsItsHookAndEveryLowerOne() {
		val app = RuntimeEnvironment.getApplication() as TrimApp
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
		assertEquals(listOf("RunningModerate", "RunningLow"), app.hooks)
		app.hooks.clear()
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
		assertEquals(listOf("RunningModerate", "RunningLow", "RunningCritical", "UiHidden", "Background"), app.hooks)
		app.hooks.clear()
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
		assertEquals(7, app.hooks.size)
	}
}
