/*
 * Converts units using DisplayMetrics captured at construction: 16dp at density 2.0 gives 32px,
 * and sp scales by scaledDensity instead.
 */
package android.util

import app.context.AppContextHolder

open class ScreenMetrics constructor(private val metrics: DisplayMetrics = AppContextHolder.appContext.resources.displayMetrics) {
	
	private val aspectRatio: Float by lazy { getScreenWidth().toFloat() / getScreenHeight() }
	
	fun dpToPx(dip: Float) = dip * metrics.density
	
	fun getScreenHeight() = metrics.heightPixels
	
	fun getScreenWidth() = metrics.widthPixels
	
	fun spToPx(sp: Float) = sp * metrics.scaledDensity

	companion object : ScreenMetrics()
}
