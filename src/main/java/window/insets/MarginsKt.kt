package window.insets

import android.view.ViewGroup
import androidx.annotation.Px

/**
 * Updates the current margin values with the supplied
 * margin values.
 *
 * @param left the left margin in pixels.
 * @param top the top margin in pixels.
 * @param right the right margin in pixels.
 * @param bottom the bottom margin in pixels.
 *
 * @return `true` if the values of the margins were changed.
 */
fun ViewGroup.MarginLayoutParams.updateMargins(
    @Px left: Int,
    @Px top: Int,
    @Px right: Int,
    @Px bottom: Int
): Boolean {
    // Returning false lets callers skip reassigning layout params and the extra layout pass.
    if (left == leftMargin &&
        top == topMargin &&
        right == rightMargin &&
        bottom == bottomMargin
    ) {
        return false
    }

    setMargins(left, top, right, bottom)

    return true
}
