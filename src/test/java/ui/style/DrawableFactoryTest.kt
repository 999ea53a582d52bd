/*
 * Checks the ui.style helpers: nested StateListDrawables, per-corner radii, scaled icons and
 * colour state lists. Colours are small integers, so each assertion can tell which shape or colour
 * a state chose.
 */
package ui.style

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.R.attr.state_checked
import android.R.attr.state_enabled
import android.R.attr.state_pressed
import cn.xczx.wojiasu.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawableFactoryTest {
	/**
	 * Applies the given states, or none when called without arguments, and reads the colour of the
	 * ShapeDrawable that is then selected.
	 */
	private fun StateListDrawable.colorAt(vararg state: Int): Int {
		setState(state)
		return (current as ShapeDrawable).paint.color
	}

	@Test
	fun stateDrawablesPickTheDrawableOfTheirSpec() {
		// The rounded button: pressed and plain shapes while enabled, a grey one when disabled.
		val button = enabledStateDrawable(
			pressedStateDrawable(roundRectDrawable(1, uniformRadii(4f)), roundRectDrawable(2, uniformRadii(4f))),
			roundRectDrawable(3, uniformRadii(4f)),
		)
		// The enabled state selects the inner pressed list, whose pressed entry is colour 2's
		// sibling 1. Enabled without pressed falls back to 2, and no states at all pick the
		// disabled shape 3.
		button.setState(intArrayOf(state_enabled, state_pressed))
		assertEquals(1, ((button.current as StateListDrawable).current as ShapeDrawable).paint.color)
		button.setState(intArrayOf(state_enabled))
		assertEquals(2, ((button.current as StateListDrawable).current as ShapeDrawable).paint.color)
		assertEquals(3, button.colorAt())
		val check = checkedStateDrawable(roundRectDrawable(4, uniformRadii(1f)), roundRectDrawable(5, uniformRadii(1f)))
		assertEquals(4, check.colorAt(state_checked))
		assertEquals(5, check.colorAt())
		// Radii are laid out per corner as x,y pairs, so 8,0,0,8 expands to eight floats, with
		// both values of each corner equal.
		assertArrayEquals(floatArrayOf(8f, 8f, 0f, 0f, 0f, 0f, 8f, 8f), roundedRadii(8f, 0f, 0f, 8f), 0f)

		val ctx = RuntimeEnvironment.getApplication()
		val icon = ctx.scaledDrawable(R.drawable.more, 16, 24)!!
		assertEquals(listOf(16, 24, 16, 24), listOf(icon.intrinsicWidth, icon.intrinsicHeight, icon.minimumWidth, icon.minimumHeight))
		// Resource id 0 must give null rather than throw.
		assertNull(ctx.scaledDrawable(0, 16, 16))
	}

	@Test
	fun colourStateListsPickTheFirstMatchingSpec() {
		val outlined = colorState {
			addState(-state_enabled, 1)
			addState(state_pressed, 2)
			addDefaultColor(3)
		}
		// The first matching spec wins. Pressed alone is not enabled, so -state_enabled matches
		// and gives 1. Enabled and pressed skips that entry and gives 2.
		assertEquals(1, outlined.getColorForState(intArrayOf(state_pressed), 0))
		assertEquals(2, outlined.getColorForState(intArrayOf(state_enabled, state_pressed), 0))
		assertEquals(3, outlined.getColorForState(intArrayOf(state_enabled), 0))
		val switch = createEnabledStateList(-1, -1249033)
		assertEquals(-1, switch.getColorForState(intArrayOf(state_enabled), 0))
		assertEquals(-1249033, switch.getColorForState(intArrayOf(), 0))
		val tab = createSelectedStateList(7, 8)
		assertEquals(7, tab.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
		assertEquals(8, tab.getColorForState(intArrayOf(), 0))
	}
}
