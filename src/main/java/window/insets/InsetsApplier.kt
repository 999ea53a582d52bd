package window.insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The initial padding (or margins) of a view, to which the insets are added.
 */
class ExtraDimensions(val left: Int, val top: Int, val right: Int, val bottom: Int)

/**
 * Applies window insets as padding on the sides collected by its [Builder], on top of the
 * padding the view had when the applier was attached, and hands the insets it used on to the
 * children as consumed.
 */
class InsetsApplier private constructor(
    private val paddingSides: InsetsSides,
    private val ignoreVisibility: Boolean
) {

    class Builder internal constructor(
        private val paddingSides: InsetsSides,
        private val ignoreVisibility: Boolean
    ) {
        /**
         * A copy of this builder with [type] applied as padding on [sides] (FLAG_APPLY_* bits).
         */
        fun withSides(type: Int, sides: Int, ignoreVisibility: Boolean): Builder {
            val copy = InsetsSides().merge(paddingSides)
            copy.add(type, sides)
            return Builder(copy, this.ignoreVisibility || ignoreVisibility)
        }

        fun applyToView(view: View): InsetsApplier =
            InsetsApplier(paddingSides, ignoreVisibility).also { it.applyTo(view) }
    }

    private fun applyTo(view: View) {
        val extra = ExtraDimensions(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyPadding(v, insets, paddingSides, extra, ignoreVisibility)
            val builder = WindowInsetsCompat.Builder(insets)
            val combined = paddingSides.getCombined()
            // Each type bit is marked consumed on its own, on the sides it was applied to.
            var bit = 1
            while (bit != 0 && bit <= combined) {
                if ((combined and bit) != 0) {
                    applyInsetsType(builder, bit, insets, paddingSides, ignoreVisibility)
                }
                bit = bit shl 1
            }
            builder.build()
        }
        if (view.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(view)
        } else {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(v)
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }
    }

    companion object {
        fun builder(): Builder = Builder(InsetsSides(), false)
    }
}
