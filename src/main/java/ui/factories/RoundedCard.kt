/*
 * Clips this container and its children to a rounded outline built by a ClipPathDrawer, and lets
 * callers cap its measured width and height. Size changes rebuild the outline so it tracks the
 * laid-out bounds.
 */
package ui.factories

import android.content.Context
import android.graphics.Canvas
import bitmap.ClipPathDrawer
import ui.factory.ViewHelper

class RoundedCard(context: Context) : OverlayFrameLayout(context) {

    private val clipper = ClipPathDrawer()

    var radius: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            // Uses the current measured size, which is zero before the first measure;
            // onSizeChanged rebuilds the path once real dimensions exist.
            clipper.updateClipPath(measuredWidth, measuredHeight, value)
            ViewHelper.invalidateView(this)
        }

    var maxWidth: Int? = null
        set(value) {
            if (field == value) return
            field = value
            ViewHelper.requestLayoutView(this)
        }

    var maxHeight: Int? = null
        set(value) {
            if (field == value) return
            field = value
            ViewHelper.requestLayoutView(this)
        }

    override fun dispatchDraw(canvas: Canvas) =
        clipper.drawClipped(canvas) { c -> super.dispatchDraw(c) }

    override fun draw(canvas: Canvas) =
        clipper.drawClipped(canvas) { c -> super.draw(c) }

    override fun onMeasure(w: Int, h: Int) {
        // Non-positive limits are ignored
        val finalW = maxWidth?.takeIf { it > 0 }?.let { ViewHelper.clampSize(w, it) } ?: w
        // A limit of null, 0 or -5 leaves the spec unchanged; a positive limit goes through
        // ViewHelper.clampSize.
        val finalH = maxHeight?.takeIf { it > 0 }?.let { ViewHelper.clampSize(h, it) } ?: h
        super.onMeasure(finalW, finalH)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        clipper.updateClipPath(w, h, radius)
        ViewHelper.invalidateView(this)
    }
}
