/*
 * Holds, for each side, a mask of the inset types applied there. add ORs a type into the sides
 * picked by FLAG_APPLY bits and changes this instance. merge and withoutTypes instead return a new
 * instance, or this one unchanged when there is nothing to do.
 */
package window.insets

class InsetsSides {

    private var left: Int = 0

    private var top: Int = 0

    private var right: Int = 0

    private var bottom: Int = 0

    fun getCombined(): Int = left or top or right or bottom

    fun getBottom(): Int = bottom

    fun getLeft(): Int = left

    fun getRight(): Int = right

    fun getTop(): Int = top

    /**
     * True when no side holds any type.
     */
    fun isEmpty(): Boolean = getCombined() == 0

    fun withoutTypes(type: Int): InsetsSides {
        if (isEmpty()) return this
        // Returns this instance unchanged, so callers may get back the same object.
        if (type == 0) return this

        return InsetsSides().apply {
            // Example: a left mask of A or B with type A leaves the left side holding only B.
            val mask = type.inv()
            left = this@InsetsSides.getLeft() and mask
            top = this@InsetsSides.getTop() and mask
            right = this@InsetsSides.getRight() and mask
            bottom = this@InsetsSides.getBottom() and mask
        }
    }

    /**
     * Returns this unchanged when other is empty; otherwise each side becomes the union of both.
     */
    fun merge(other: InsetsSides): InsetsSides {
        if (other.isEmpty()) return this
        return InsetsSides().apply {
            left = this@InsetsSides.getLeft() or other.getLeft()
            top = this@InsetsSides.getTop() or other.getTop()
            right = this@InsetsSides.getRight() or other.getRight()
            bottom = this@InsetsSides.getBottom() or other.getBottom()
        }
    }

    /**
     * with(sides) makes and() test the side flags. Example: LEFT or BOTTOM adds the type to the
     * left and bottom sides only.
     */
    fun add(type: Int, sides: Int): Unit = with(receiver = sides) {
        if (and(FLAG_APPLY_LEFT) != 0) {
            left = left or type
        }
        if (and(FLAG_APPLY_TOP) != 0) {
            top = top or type
        }
        if (and(FLAG_APPLY_RIGHT) != 0) {
            right = right or type
        }
        if (and(FLAG_APPLY_BOTTOM) != 0) {
            bottom = bottom or type
        }
    }
}
