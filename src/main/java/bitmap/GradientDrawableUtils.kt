/*
 * Configures a GradientDrawable as a stroked rounded rectangle. Cap and join are not covered by
 * setStroke, so they are set on the drawable's private stroke Paint, which is read by field name
 * through memberCache().
 */
package bitmap

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt

import kotlinx.reflect.memberCache

inline val GradientDrawable.strokePaint: Paint?
    get() = GradientDrawable::class.java.memberCache().getFieldValue(this, "mStrokePaint", Paint::class.java)

@JvmOverloads
inline fun GradientDrawable.applyStroke(
    @ColorInt color: Int,
    radius: Float,
    strokeWidth: Int,
    @ColorInt strokeColor: Int,
    dashWidth: Float,
    dashGap: Float,
    strokeJoin: Paint.Join,
    strokeCap: Paint.Cap
): GradientDrawable = GradientDrawable.RECTANGLE.let { type ->
    shape = type
    cornerRadius = radius
    setStroke(strokeWidth, strokeColor, dashWidth, dashGap)
    // This runs after setStroke, which supplies the stroke paint; if the lookup yields null, join
    // and cap stay unchanged.
    strokePaint?.let { p ->
        p.strokeJoin = strokeJoin
        p.strokeCap = strokeCap
    }
    setColor(color)
    return this
}
