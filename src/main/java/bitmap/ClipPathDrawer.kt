/*
 * Holds an optional rounded-rectangle clip. updateClipPath rebuilds it from a size and radius, and
 * drawClipped clips and antialiases when a path exists, otherwise drawing unclipped.
 */
package bitmap

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path

class ClipPathDrawer {
    private var clipPath: Path? = null

    fun drawClipped(canvas: Canvas, function: (Canvas) -> Unit) {
        val path = clipPath
        return if (path == null) function(canvas)
        else canvas.withSavedCanvas {
            clipPath(path)
            drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            function(this)
        }
    }

    fun updateClipPath(width: Int, height: Int, radius: Float) {
        clipPath = null
        // A zero width, height or radius leaves the path null, so later drawing is unclipped.
        if (width != 0 && height != 0 && radius != 0f) {
            clipPath = createRoundRectSized(width.toFloat(), height.toFloat(), radius, Path.Direction.CW)
        }
    }
}
