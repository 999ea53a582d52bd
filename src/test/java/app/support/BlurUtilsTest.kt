package app.support

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlurUtilsTest {
	@Test
	fun blurReturnsAChangedBitmapOfTheSameSize() {
		val source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
		for (x in 0 until 40) for (y in 0 until 30) source.setPixel(x, y, if (x < 20) Color.BLACK else Color.WHITE)
		val blurred = blur(source, 10f)
		assertEquals(40 to 30, blurred.width to blurred.height)
		assertEquals(Color.WHITE, source.getPixel(20, 15))
		assertNotEquals(Color.WHITE, blurred.getPixel(20, 15))
		assertNotEquals(Color.BLACK, blurred.getPixel(19, 15))
		assertEquals(Color.BLACK, blurred.getPixel(0, 15))
	}
}
