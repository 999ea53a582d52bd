/*
 * Collects requests for each inset type into an InsetsApplier.Builder. Each applyType call wraps
 * the current builder in an InsetsTypeScope, runs the block, and keeps the builder the scope ends
 * with. applyFlags first turns its booleans into a type mask. getBuilder returns the result once
 * all blocks have run.
 */
package window.insets

class InsetsBuilder {

    /**
     * A var because each applyType call may replace it with the builder returned by withSides.
     */
    private var builder: InsetsApplier.Builder = InsetsApplier.builder()

    fun getBuilder(): InsetsApplier.Builder = builder

    fun applyType(
        type: Int,
        block: InsetsTypeScope.() -> Unit
    ) {
        // A zero mask is rejected with IllegalArgumentException, so applyFlags with every flag
        // false throws.
        require(value = type != 0) { "A type is required" }
        builder = InsetsTypeScope(type, builder)
            .apply(block)
            .getBuilder()
    }

    fun applyFlags(
        ime: Boolean = false,
        navigationBars: Boolean = false,
        statusBars: Boolean = false,
        systemGestures: Boolean = false,
        mandatorySystemGestures: Boolean = false,
        displayCutout: Boolean = false,
        captionBar: Boolean = false,
        tappableElement: Boolean = false,
        block: InsetsTypeScope.() -> Unit
    ) = applyType(
        type = typesMask(
            ime = ime,
            navigationBars = navigationBars,
            statusBars = statusBars,
            systemGestures = systemGestures,
            mandatorySystemGestures = mandatorySystemGestures,
            displayCutout = displayCutout,
            captionBar = captionBar,
            tappableElement = tappableElement
        ),
        block = block
    )
}
