/*
 * Checks DimenCache's dp and sp conversions against the display metrics, and the bar sizes Dimens
 * derives from them.
 */
package ui.style

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class DimenCacheTest {
	@Test
	fun dpAndSpFollowTheDisplayMetricsAndTheBarSizesDeriveFromThem() {
		val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
		for (dp in intArrayOf(15, 25)) {
			// The float getters multiply by density or scaledDensity, and the Int getters round
			// that product; for example, 15 at density 1.5 gives 22.5, which rounds to 23.
			assertEquals(dp * metrics.density, DimenCache.DEFAULT.getValue(dp), 0.001f)
			assertEquals((dp * metrics.density).roundToInt(), DimenCache.DEFAULT.getIntValue(dp))
			assertEquals(dp * metrics.scaledDensity, DimenCache.DEFAULT.getDimen(dp), 0.001f)
			assertEquals((dp * metrics.scaledDensity).roundToInt(), DimenCache.DEFAULT.getIntDimen(dp))
		}
		assertEquals(DimenCache.DEFAULT.getIntValue(50), Dimens.titleBarHeight())
		// Button height must equal twice the default radius, within one pixel of rounding.
		assertEquals(Dimens.buttonHeight().toFloat(), 2 * Dimens.defaultRadius(), 1f)
	}
}
