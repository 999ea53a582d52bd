package ui.style

/**
 * The fixed sizes shared by the screens, in pixels: the title bar that every page's content
 * starts below, the full-width button height, and the radius that makes such a button a pill.
 */
object Dimens {
    fun titleBarHeight(): Int = DimenCache.DEFAULT.getIntValue(50)

    /** The scroll content starts just below the title bar. */
    fun scrollTopMargin(): Int = titleBarHeight()

    fun buttonHeight(): Int = DimenCache.DEFAULT.getIntValue(50)

    /** Half the button height, so the ends are round. */
    fun defaultRadius(): Float = DimenCache.DEFAULT.getValue(25)

    /** How far a toast message slides in. */
    fun slideDistance(): Int = DimenCache.DEFAULT.getIntValue(50)
}
