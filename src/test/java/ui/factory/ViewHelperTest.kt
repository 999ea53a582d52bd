/*
 * Checks that ViewHelper.addView attaches a child to its parent, keeping params it is given and
 * otherwise giving the parent's kind.
 */
package ui.factory

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.factories.ViewFactories

@RunWith(RobolectricTestRunner::class)
class ViewHelperTest {
	@Test
	fun addViewUsesTheGivenParamsOrElseTheParentsDefaults() {
		val ctx = RuntimeEnvironment.getApplication()
		val column = ViewFactories.verticalLayout(ctx)
		val label = ViewFactory.textView(ctx)
		// The label's own params are passed here. Afterwards they must be LinearLayout params with
		// match-parent width and wrap-content height.
		ViewHelper.addView(column, label, label.layoutParams)
		assertSame(column, label.parent)
		val lp = label.layoutParams as LinearLayout.LayoutParams
		assertEquals(listOf(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), listOf(lp.width, lp.height))

		val frame = ViewFactories.frameLayout(ctx)
		val given = FrameLayout.LayoutParams(10, 20)
		val icon = ViewFactory.imageView(ctx)
		// Explicit params must stay the same instance, not a copy, and the frame must end up with
		// exactly one child.
		ViewHelper.addView(frame, icon, given)
		assertSame(given, icon.layoutParams)
		assertEquals(1, frame.childCount)
	}
}
