package ui.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager

/**
 * Shows the child at [index] when [visible] is true and hides it (GONE) otherwise; an index with
 * no child does nothing.
 */
fun ViewGroup.setChildVisibility(index: Int, visible: Boolean) {
    getChildAt(index)?.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Sets the width in the view's current layout params; a view with no params is left alone.
 */
fun View.setWidth(width: Int) {
    val params = layoutParams ?: return
    params.width = width
    layoutParams = params
}

/**
 * The first descendant of [type], depth first, that [predicate] accepts (any, when it is null).
 */
fun <T : View> ViewGroup.findChildOfType(type: Class<T>, predicate: ((T) -> Boolean)? = null): T? {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (type.isInstance(child)) {
            val typed = type.cast(child)!!
            if (predicate == null || predicate(typed)) return typed
        }
        if (child is ViewGroup) {
            child.findChildOfType(type, predicate)?.let { return it }
        }
    }
    return null
}

/**
 * Hides the soft keyboard opened for this view's window.
 */
fun View.hideKeyboard(): Boolean {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return false
    return imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * True when every bit of [flags] is set in the window's attribute flags.
 */
fun Window.hasFlags(flags: Int): Boolean = (attributes.flags and flags) == flags

/**
 * Covers the view with a flat colour until a real background (such as a blurred snapshot)
 * replaces it.
 */
fun View.setOverlayColor(color: Int) {
    setBackgroundColor(color)
}
