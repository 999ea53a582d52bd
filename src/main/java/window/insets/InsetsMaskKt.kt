/*
 * Packs the left, top, right and bottom choices into a bit mask, with one FLAG_APPLY bit per side.
 */
package window.insets

fun sidesMask(
    left: Boolean,
    top: Boolean,
    right: Boolean,
    bottom: Boolean,
    horizontal: Boolean,
    vertical: Boolean
): Int {
    var mask = FLAG_APPLY_NONE
    when {
        // horizontal sets both left and right, and vertical sets top and bottom. Example:
        // horizontal and top give 1 or 2 or 4, which is 7.
        left || horizontal -> mask = mask or FLAG_APPLY_LEFT
    }
    when {
        top || vertical -> mask = mask or FLAG_APPLY_TOP
    }
    when {
        right || horizontal -> mask = mask or FLAG_APPLY_RIGHT
    }
    when {
        bottom || vertical -> mask = mask or FLAG_APPLY_BOTTOM
    }
    return mask
}

const val FLAG_APPLY_NONE = 0

const val FLAG_APPLY_LEFT = 1 shl 0

const val FLAG_APPLY_TOP = 1 shl 1

const val FLAG_APPLY_RIGHT = 1 shl 2

const val FLAG_APPLY_BOTTOM = 1 shl 3
