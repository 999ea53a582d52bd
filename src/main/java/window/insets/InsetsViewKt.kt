/*
 * Runs the block on a new InsetsBuilder and applies the resulting builder to this view.
 */
package window.insets

import android.view.View

inline fun View.buildInsets(
    block: InsetsBuilder.() -> Unit
): InsetsApplier = InsetsBuilder()
    .apply(block)
    .getBuilder()
    .applyToView(this)
