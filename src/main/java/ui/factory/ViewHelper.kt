package ui.factory

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorInt

/**
 * The helpers every view built in code goes through: the parent's context, the optional theme
 * wrap, attaching the child, and the small setters used while styling it.
 */
object ViewHelper {

    /**
     * The context new children of [manager] are built with. Only a ViewGroup carries one.
     */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw IllegalArgumentException("$manager is not a ViewGroup and has no context")
    }

    /**
     * A theme of 0 keeps [ctx] as it is; any other theme wraps it.
     */
    fun wrapContext(ctx: Context, theme: Int): Context =
        if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

    /**
     * Callers pass the child's own layoutParams, which are still null on a fresh view; the parent
     * then gives it its default params instead of failing on null.
     */
    fun addView(manager: ViewManager, view: View, lp: ViewGroup.LayoutParams?) {
        when {
            lp != null -> manager.addView(view, lp)
            manager is ViewGroup -> manager.addView(view)
            else -> throw IllegalArgumentException("$manager cannot add a view without layout params")
        }
    }

    fun setBackgroundColor(view: View, @ColorInt color: Int) {
        view.setBackgroundColor(color)
    }

    fun setPaddingAll(view: View, padding: Int) {
        view.setPadding(padding, padding, padding, padding)
    }

    fun setStartPadding(view: View, padding: Int) {
        view.setPaddingRelative(padding, view.paddingTop, view.paddingEnd, view.paddingBottom)
    }

    fun setLeftPadding(view: View, padding: Int) {
        view.setPadding(padding, view.paddingTop, view.paddingRight, view.paddingBottom)
    }

    fun setRightPadding(view: View, padding: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, padding, view.paddingBottom)
    }

    fun setMinHeight(view: View, height: Int) {
        view.minimumHeight = height
    }

    fun setElevation(view: View, elevation: Int) {
        view.elevation = elevation.toFloat()
    }

    fun setDrawablePadding(view: TextView, padding: Int) {
        view.compoundDrawablePadding = padding
    }

    fun makeClickable(view: View) {
        view.isClickable = true
    }

    /**
     * Hidden views are GONE, so they take no room in the layout.
     */
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The view's position on screen, comparable with MotionEvent's raw coordinates.
     */
    fun locationOf(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    fun invalidateView(view: View) {
        view.invalidate()
    }

    fun requestLayoutView(view: View) {
        view.requestLayout()
    }

    /**
     * Runs [block] once, on the first global layout after this call, then stops listening.
     */
    fun <V : View> bindGlobalLayout(view: V, block: (V) -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                block(view)
            }
        })
    }

    /**
     * Limits a measure spec to [max]; an unspecified spec becomes AT_MOST the limit.
     */
    fun clampSize(spec: Int, max: Int): Int {
        val size = MeasureSpec.getSize(spec)
        return when (val mode = MeasureSpec.getMode(spec)) {
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(minOf(size, max), mode)
        }
    }
}
