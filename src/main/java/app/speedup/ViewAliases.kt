/*
 * Forwards each helper straight to the shared ui.factory and ui.style code without adding
 * behaviour, so a change in ViewHelper, ViewFactory, ViewFactories or DimenCache reaches every
 * alias here. The three small objects at the top are interchangeable pairs of context lookup and
 * add-view calls. The extension functions only give existing factory and dimension members other
 * names.
 */
package app.speedup

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.annotation.DrawableRes
import ui.factories.ViewFactories
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import androidx.annotation.ColorInt
import ui.style.DimenCache
import ui.style.roundRectDrawable
import ui.style.roundedRadii
import ui.style.scaledDrawable

/*
 * The shared view helpers (ui.factory.ViewHelper and ViewFactory, ui.factories.ViewFactories,
 * ui.style.DimenCache) under the names the screens of this package were written with.
 */

internal object ViewInternals {
    fun getContext(parent: ViewManager): Context = ViewHelper.getContext(parent)

    /**
     * The params argument is handed on as given, null included; ViewHelper decides what a null
     * means.
     */
    fun addView(parent: ViewManager, child: View, params: ViewGroup.LayoutParams?) =
        ViewHelper.addView(parent, child, params)
}

/**
 * Same two forwarders as ViewInternals under another name; all three objects end in the same
 * ViewHelper calls.
 */
internal object FactoryHelpers {
    fun contextOf(parent: ViewManager): Context = ViewHelper.getContext(parent)

    fun addView(parent: ViewManager, child: View, params: ViewGroup.LayoutParams?) =
        ViewHelper.addView(parent, child, params)
}

internal object ViewAttacher {
    fun getContext(parent: ViewManager): Context = ViewHelper.getContext(parent)

    fun addView(parent: ViewManager, child: View, params: ViewGroup.LayoutParams?) =
        ViewHelper.addView(parent, child, params)
}

internal object LayoutFactories {
    /**
     * A getter, not a stored value, so each access reads ViewFactories.verticalLayout again.
     */
    val verticalLayout get() = ViewFactories.verticalLayout
}

internal object WidgetFactories {
    val textView get() = ViewFactory.textView
    val imageView get() = ViewFactory.imageView
    val checkBox get() = ViewFactory.checkBox

    /**
     * Gives the same factory as the textView property.
     */
    fun textViewFactory() = ViewFactory.textView
}

internal object BasicViewFactories {
    fun textViewFactory() = ViewFactory.textView
    fun imageViewFactory() = ViewFactory.imageView
    fun checkBoxFactory() = ViewFactory.checkBox
}

/**
 * Extensions on ViewFactories that return the factory members named after them.
 */
internal fun ViewFactories.frameLayoutFactory() = frameLayout

internal fun ViewFactories.linearLayoutFactory() = linearLayout

internal fun ViewFactories.tableLayoutFactory() = tableLayout

internal fun ViewFactories.tableRowFactory() = tableRow

/**
 * dp forwards to getIntValue, dpFloat to getValue and sp to getIntDimen, all on DimenCache.DEFAULT
 * only.
 */
internal fun DimenCache.DEFAULT.dp(value: Int): Int = getIntValue(value)

internal fun DimenCache.DEFAULT.dpFloat(value: Int): Float = getValue(value)

internal fun DimenCache.DEFAULT.sp(value: Int): Int = getIntDimen(value)

/**
 * Unlike the three above, this works on any DimenCache.
 */
internal fun DimenCache.getFloatValue(value: Int): Float = getValue(value)

internal fun scaledDrawable(context: Context, @DrawableRes res: Int, w: Int, h: Int): Drawable? =
    context.scaledDrawable(res, w, h)

/**
 * Leaving inset and innerRadii at null passes null for both to roundRectDrawable.
 */
internal fun backgroundDrawable(@ColorInt color: Int, radii: FloatArray, inset: RectF? = null, innerRadii: FloatArray? = null) =
    roundRectDrawable(color, radii, inset, innerRadii)

internal fun cornerRadii(left: Float, top: Float, right: Float, bottom: Float) = roundedRadii(left, top, right, bottom)

internal object CustomViewFactories {
    // Returns ViewFactories.verticalLayout, not ViewFactories.linearLayout.
    fun linearLayoutFactory() = ViewFactories.verticalLayout
}
