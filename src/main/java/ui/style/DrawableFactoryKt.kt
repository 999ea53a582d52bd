/*
 * Builds drawables for fixed sizes, rounded shapes and view states. Size overrides work through
 * anonymous subclasses or a DrawableWrapper that report chosen intrinsic dimensions. The state
 * helpers pair state specs with drawables in order, so the first matching spec wins and an empty
 * spec is the fallback.
 */
package ui.style

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.graphics.drawable.DrawableWrapper as DrawableWrapperCompat

public fun Context.scaledDrawable(@DrawableRes res: Int, w: Int, h: Int): Drawable? {
    // Yields null when the resource can't be loaded; the size wrapper is applied only otherwise.
    return getDrawableOrNull(res)?.withIntrinsicSize(w, h)
}

public fun sizedColorDrawable(@ColorInt color: Int, width: Int, height: Int): ColorDrawable {
    return object : ColorDrawable(color) {
        override fun getIntrinsicWidth(): Int = width
        override fun getIntrinsicHeight(): Int = height
    }
}

public fun fixedWidthColorDrawable(@ColorInt color: Int, width: Int): ColorDrawable {
    return object : ColorDrawable(color) {
        /**
         * Only width is overridden; height keeps ColorDrawable's own value.
         */
        override fun getIntrinsicWidth(): Int {
            return width
        }
    }
}

@JvmOverloads
public fun roundRectDrawable(
    @ColorInt color: Int,
    outerRadii: FloatArray,
    inset: RectF? = null,
    innerRadii: FloatArray? = null
): ShapeDrawable {
    // RoundRectShape expects eight radii, an x/y pair per corner; a null inset draws a solid shape
    // with no inner cutout.
    return ShapeDrawable(RoundRectShape(outerRadii, inset, innerRadii)).apply {
        paint.color = color
    }
}

public fun Drawable.withIntrinsicSize(w: Int, h: Int): Drawable {
    // Returns the same drawable when its size already matches; otherwise the wrapper reports w and
    // h as both intrinsic and minimum size.
    return if (intrinsicWidth != w || intrinsicHeight != h) {
        object : DrawableWrapperCompat(this) {
            override fun getIntrinsicWidth(): Int = w
            override fun getIntrinsicHeight(): Int = h

            override fun getMinimumWidth(): Int = w
            override fun getMinimumHeight(): Int = h
        }
    } else this
}

public fun StateListDrawable(states: Array<IntArray>, drawables: Array<Drawable>): StateListDrawable {
    return StateListDrawable().apply {
        // Iterates over states, so drawables must be at least as long; extra drawables are
        // ignored.
        for (index in states.indices) {
            addState(states[index], drawables[index])
        }
    }
}

/**
 * enabledDrawable is shown while pressed, and regularDrawable in every other state.
 */
public fun pressedStateDrawable(enabledDrawable: Drawable, regularDrawable: Drawable): StateListDrawable {
    return StateListDrawable(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
        arrayOf(
            enabledDrawable,
            regularDrawable
        )
    )
}

public fun enabledStateDrawable(enabledDrawable: Drawable, disabledDrawable: Drawable): StateListDrawable {
    return StateListDrawable(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        arrayOf(
            disabledDrawable,
            enabledDrawable
        )
    )
}

public fun checkedStateDrawable(checkedDrawable: Drawable, uncheckedDrawable: Drawable): StateListDrawable {
    return StateListDrawable(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        arrayOf(
            checkedDrawable,
            uncheckedDrawable
        )
    )
}

public fun uniformRadii(radius: Float): FloatArray {
    return floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
}

public fun roundedRadii(left: Float, top: Float, right: Float, bottom: Float): FloatArray {
    // Each argument fills one x/y pair, applied in RoundRectShape's corner order: top-left,
    // top-right, bottom-right, bottom-left.
    return floatArrayOf(left, left, top, top, right, right, bottom, bottom)
}
