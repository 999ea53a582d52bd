/*
 * Scope for one type mask inside InsetsBuilder.applyType. Each applyFlags call turns its side
 * booleans into a mask and replaces the builder with the result of withSides. applyType then reads
 * it back through getBuilder.
 */
package window.insets

class InsetsTypeScope(
    private val type: Int,
    private var builder: InsetsApplier.Builder
) {
    fun getBuilder() = builder

    fun applyFlags(
        left: Boolean = false,
        top: Boolean = false,
        right: Boolean = false,
        bottom: Boolean = false,
        horizontal: Boolean = false,
        vertical: Boolean = false,
        ignoreVisibility: Boolean = false
    ) {
        // The assignment is needed because withSides returns a builder; a later applyFlags call
        // starts from this new one.
        builder = builder.withSides(
            type,
            sidesMask(
                left = left,
                top = top,
                right = right,
                bottom = bottom,
                horizontal = horizontal,
                vertical = vertical
            ),
            ignoreVisibility
        )
    }
}
