package app.support

import android.graphics.Color
import android.widget.LinearLayout
import ui.style.DimenCache

/**
 * Leaves space between the children of a row or column (TableLayout and TableRow too): a clear
 * divider of that size between each two children, none before the first or after the last.
 */
fun LinearLayout.applyRowPadding(space: Int = DimenCache.DEFAULT.getIntValue(10)): LinearLayout =
    applyDividersWithSpacing(space, Color.TRANSPARENT, LinearLayout.SHOW_DIVIDER_MIDDLE)
