// Stand-in for the blur-view library's blur algorithms (package c3 in this build), which no
// registry serves. Written from the app's callers; only the members they use.
package c3

import android.content.Context
import android.graphics.Bitmap
import com.google.renderscript.Toolkit

/**
 * Blurs the snapshot a blur view takes of what lies behind it.
 */
interface BlurAlgorithm {
    fun blur(bitmap: Bitmap, radius: Float): Bitmap
}

private fun toolkitBlur(bitmap: Bitmap, radius: Float): Bitmap =
    Toolkit.blur(bitmap, radius.toInt().coerceIn(1, 25))

/**
 * The algorithm used from API 31.
 */
class RenderEffectBlur : BlurAlgorithm {
    override fun blur(bitmap: Bitmap, radius: Float): Bitmap = toolkitBlur(bitmap, radius)
}

/**
 * The algorithm used before API 31.
 */
class ScriptBlur(@Suppress("UNUSED_PARAMETER") context: Context) : BlurAlgorithm {
    override fun blur(bitmap: Bitmap, radius: Float): Bitmap = toolkitBlur(bitmap, radius)
}

/**
 * Settings of a blur view, returned by its setup so calls can be chained.
 */
interface BlurViewFacade {
    fun setOverlayColor(color: Int): BlurViewFacade

    fun setBlurRadius(radius: Float): BlurViewFacade
}
