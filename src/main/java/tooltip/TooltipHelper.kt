/*
 * Draws a round badge of fixed size on an anchor view's overlay. create takes the size from
 * DimenCache. Tooltips.attach places the badge against the anchor's current size and then adds it.
 * Placement is not redone later, so the badge does not follow the anchor when it resizes.
 */
package tooltip

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import ui.style.DimenCache

/**
 * 红点角标：画在锚点视图的 overlay 上，位置由 [gravity] 决定，不占布局
 */
class TooltipHelper private constructor(private val size: Int) : GradientDrawable() {

    /**
     * Defaults to the top-end corner.
     */
    private var gravity = Gravity.TOP or Gravity.END

    init {
        shape = OVAL
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    /** 按锚点当前的尺寸定位 */
    internal fun placeIn(anchor: View) {
        val out = Rect()
        // Fits a size-by-size square into the anchor's own bounds, and the layout direction turns
        // END into left or right.
        Gravity.apply(gravity, size, size, Rect(0, 0, anchor.width, anchor.height), out, anchor.layoutDirection)
        bounds = out
    }

    companion object {
        fun create(context: Context): TooltipHelper = TooltipHelper(DimenCache.DEFAULT.getIntValue(8))
    }
}

object Tooltips {

    /** 把角标加到 [anchor] 上；角标为空时什么也不做 */
    fun attach(tooltip: TooltipHelper?, anchor: View) {
        tooltip ?: return
        tooltip.placeIn(anchor)
        anchor.overlay.add(tooltip)
    }

    /** 从 [anchor] 上移除角标 */
    fun dismiss(tooltip: TooltipHelper?, anchor: View) {
        tooltip ?: return
        anchor.overlay.remove(tooltip)
    }
}
