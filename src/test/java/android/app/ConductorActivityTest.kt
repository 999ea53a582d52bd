package android.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.xc.nsla.act.MainActivity
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class ConductorActivityTest {
	class Page : Controller() {
		override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup, savedViewState: android.os.Bundle?): View =
			FrameLayout(container.context)
	}

	@Test
	fun backPopsTheSecondaryRouterFirstThenThePrimaryAndKeepsBothRoots() {
		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
		val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
		fun router(index: Int): Router = Conductor.attachRouter(activity, root.getChildAt(index) as ViewGroup, null)
		val primary = router(0)
		val secondary = router(1)
		val primaryDepth = primary.backstackSize
		val secondaryDepth = secondary.backstackSize
		assertEquals(listOf(1, 1), listOf(primaryDepth, secondaryDepth))
		primary.pushController(RouterTransaction.with(Page()))
		secondary.pushController(RouterTransaction.with(Page()))
		shadowOf(Looper.getMainLooper()).idle()

		fun back() {
			activity.onBackPressedDispatcher.onBackPressed()
			shadowOf(Looper.getMainLooper()).idle()
		}
		back()
		assertEquals(secondaryDepth, secondary.backstackSize)
		assertEquals(primaryDepth + 1, primary.backstackSize)
		back()
		assertEquals(primaryDepth, primary.backstackSize)
		back()
		assertEquals(listOf(primaryDepth, secondaryDepth), listOf(primary.backstackSize, secondary.backstackSize))
	}
}
