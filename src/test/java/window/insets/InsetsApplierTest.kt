/*
 * Checks under Robolectric that buildInsets pads a view only on the sides chosen for each inset
 * type, on top of the padding it had, and that those sides are zeroed in the insets passed on.
 * Each dispatch takes the view's padding from before the first one as its base.
 */
package window.insets

import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InsetsApplierTest {
	@Test
	fun insetsPadOnlyTheSidesAskedOnTopOfThePaddingAndAreConsumedThere() {
		val view = FrameLayout(RuntimeEnvironment.getApplication())
		view.setPadding(1, 2, 3, 4)
		view.buildInsets {
			applyFlags(statusBars = true) { applyFlags(top = true) }
			applyFlags(navigationBars = true) { applyFlags(bottom = true) }
		}
		val insets = WindowInsetsCompat.Builder()
			.setInsets(Type.statusBars(), Insets.of(0, 24, 0, 0))
			.setInsets(Type.navigationBars(), Insets.of(5, 0, 6, 48))
			.build()
		val passed = ViewCompat.dispatchApplyWindowInsets(view, insets)
		// Top is 2 + 24 = 26 and bottom is 4 + 48 = 52. Left and right stay 1 and 3, since the
		// navigation bars' 5 and 6 fall on sides not asked for.
		assertEquals(listOf(1, 26, 3, 52), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
		assertEquals(Insets.of(0, 0, 0, 0), passed.getInsets(Type.statusBars()))
		// Only the applied bottom is zeroed, so the unapplied left and right insets reach the
		// children.
		assertEquals(Insets.of(5, 0, 6, 0), passed.getInsets(Type.navigationBars()))

		// A second dispatch starts again from the padding the view had, not from the padded one.
		ViewCompat.dispatchApplyWindowInsets(view, insets)
		assertEquals(listOf(1, 26, 3, 52), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
	}
}
