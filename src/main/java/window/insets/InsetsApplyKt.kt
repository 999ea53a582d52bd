/*
 * Turns window insets into view margins or padding, and removes insets that have been used from a
 * WindowInsetsCompat builder. Each side of an InsetsSides holds a mask of inset types. When a
 * side's mask is nonzero, that side is set to its extra value plus the insets for those types.
 * When it is zero, the view keeps its current value. insetsFor chooses between the lookup that
 * honours visibility and the one that ignores it.
 */
package window.insets

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

fun applyMargins(
    view: View,
    windowInsets: WindowInsetsCompat,
    sides: InsetsSides,
    extra: ExtraDimensions,
    ignoreVisibility: Boolean
) {
    setMargins(
        view = view,
        windowInsets = windowInsets,
        sides = sides,
        extra = extra,
        ignoreVisibility = ignoreVisibility
    )
}

fun applyPadding(
    view: View,
    windowInsets: WindowInsetsCompat,
    sides: InsetsSides,
    extra: ExtraDimensions,
    ignoreVisibility: Boolean
) {
    setPadding(
        view = view,
        windowInsets = windowInsets,
        sides = sides,
        extra = extra,
        ignoreVisibility = ignoreVisibility
    )
}

fun applyInsetsType(
    builder: WindowInsetsCompat.Builder,
    type: Int,
    windowInsets: WindowInsetsCompat,
    applied: InsetsSides,
    ignoreVisibility: Boolean
): WindowInsetsCompat.Builder = builder.applyTypeInsets(
    type = type,
    windowInsets = windowInsets,
    applied = applied,
    ignoreVisibility = ignoreVisibility
)

private fun setMargins(
    view: View,
    windowInsets: WindowInsetsCompat,
    sides: InsetsSides,
    extra: ExtraDimensions,
    ignoreVisibility: Boolean
) {
    // When no side asks for anything, the method returns before the layout params are even
    // checked.
    if (sides.isEmpty()) return

    val layoutParams = view.layoutParams
    // Fails loudly instead of skipping when the view's parent gives it params without margins.
    if (layoutParams !is ViewGroup.MarginLayoutParams) {
        throw IllegalArgumentException(
            /* message = */ "Margin window insets handling requested " +
                    "but View's LayoutParams do not extend MarginLayoutParams"
        )
    }

    // Example: with a navigation bars mask on the left side, extra.left of 8 and a left navigation
    // bar inset of 24, the left margin becomes 32.
    val left = when (sides.getLeft()) {
        0 -> layoutParams.leftMargin
        else -> extra.left + windowInsets
            .insetsFor(sides.getLeft(), ignoreVisibility).left
    }
    val top = when (sides.getTop()) {
        0 -> layoutParams.topMargin
        else -> extra.top + windowInsets
            .insetsFor(sides.getTop(), ignoreVisibility).top
    }
    val right = when (sides.getRight()) {
        0 -> layoutParams.rightMargin
        else -> extra.right + windowInsets
            .insetsFor(sides.getRight(), ignoreVisibility).right
    }
    val bottom = when (sides.getBottom()) {
        0 -> layoutParams.bottomMargin
        else -> extra.bottom + windowInsets
            .insetsFor(sides.getBottom(), ignoreVisibility).bottom
    }

    // Params are assigned back only when updateMargins reports a change, which avoids an extra
    // layout pass when nothing moved.
    when (
        layoutParams.updateMargins(
            left = left,
            top = top,
            right = right,
            bottom = bottom
        )
    ) {
        true -> {
            view.layoutParams = layoutParams
            when {
                // Below API 26 the parent is also asked to lay out again.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                    view.parent.requestLayout()
                }
            }
        }
        false -> Unit
    }
}

private fun setPadding(
    view: View,
    windowInsets: WindowInsetsCompat,
    sides: InsetsSides,
    extra: ExtraDimensions,
    ignoreVisibility: Boolean
) {
    if (sides.isEmpty()) return

    // Mirrors setMargins but reads the current padding from the view; setPadding is called even
    // when every value is unchanged.
    val left = when (sides.getLeft()) {
        0 -> view.paddingLeft
        else -> extra.left + windowInsets
            .insetsFor(sides.getLeft(), ignoreVisibility).left
    }
    val top = when (sides.getTop()) {
        0 -> view.paddingTop
        else -> extra.top + windowInsets
            .insetsFor(sides.getTop(), ignoreVisibility).top
    }
    val right = when (sides.getRight()) {
        0 -> view.paddingRight
        else -> extra.right + windowInsets
            .insetsFor(sides.getRight(), ignoreVisibility).right
    }
    val bottom = when (sides.getBottom()) {
        0 -> view.paddingBottom
        else -> extra.bottom + windowInsets
            .insetsFor(sides.getBottom(), ignoreVisibility).bottom
    }

    view.setPadding(
        left,
        top,
        right,
        bottom
    )
}

/**
 * Zeroes the applied sides of one inset type in the builder and keeps the other sides, so later
 * consumers see only what is left.
 */
private fun WindowInsetsCompat.Builder.applyTypeInsets(
    type: Int,
    windowInsets: WindowInsetsCompat,
    applied: InsetsSides,
    ignoreVisibility: Boolean
): WindowInsetsCompat.Builder {
    // Returns untouched unless every bit of type appears on some side. Example: a type holding two
    // bits where the sides cover only one.
    if ((applied.getCombined() and type) != type) return this

    val insets = windowInsets.insetsFor(type, ignoreVisibility)
    // Nothing to remove when the insets are all zero.
    if (insets == Insets.NONE) return this

    // Example: with status bars on the top side and insets of (0, 60, 0, 0), the builder gets (0,
    // 0, 0, 0) for that type.
    setInsets(
        type,
        Insets.of(
            /* left = */ if ((applied.getLeft() and type) != 0) 0 else insets.left,
            /* top = */ if ((applied.getTop() and type) != 0) 0 else insets.top,
            /* right = */ if ((applied.getRight() and type) != 0) 0 else insets.right,
            /* bottom = */ if ((applied.getBottom() and type) != 0) 0 else insets.bottom
        )
    )

    return this
}

private fun WindowInsetsCompat.insetsFor(
    typeMask: Int,
    ignoreVisibility: Boolean
): Insets = when {
    // WindowInsetsCompat throws IllegalArgumentException when Type.ime() is queried through
    // getInsetsIgnoringVisibility.
    ignoreVisibility -> getInsetsIgnoringVisibility(typeMask)
    else -> getInsets(typeMask)
}
