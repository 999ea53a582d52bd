/*
 * Each setter writes only the sides it names and leaves the other margins as they were.
 */
package ui.factory

import android.view.ViewGroup
import window.insets.updateMargins

/**
 * Margin setters for layout params built in code; callers may override a side afterwards.
 */
object LayoutParamsHelper {
    /**
     * Passes the one value as left, top, right and bottom.
     */
    fun setAllMargins(lp: ViewGroup.MarginLayoutParams, margin: Int) {
        lp.updateMargins(margin, margin, margin, margin)
    }

    fun setHorizontalMargins(lp: ViewGroup.MarginLayoutParams, margin: Int) {
        lp.leftMargin = margin
        lp.rightMargin = margin
    }

    fun setVerticalMargins(lp: ViewGroup.MarginLayoutParams, margin: Int) {
        lp.topMargin = margin
        lp.bottomMargin = margin
    }

    fun setTopMargin(lp: ViewGroup.MarginLayoutParams, margin: Int) {
        lp.topMargin = margin
    }

    /**
     * A start margin is relative, so the layout resolves it to left or right by layout direction.
     */
    fun setStartMargin(lp: ViewGroup.MarginLayoutParams, margin: Int) {
        lp.marginStart = margin
    }
}
