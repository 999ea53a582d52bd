/*
 * Collects single-state specs and colors in parallel lists, in call order, and turns them into a
 * ColorStateList.
 */
package ui.style

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

public class ColorStateListBuilder {

    private val stateSpecs = ArrayList<IntArray>()
    private val colors = ArrayList<Int>()

    public fun build(): ColorStateList {
        return ColorStateList(stateSpecs.toTypedArray(), colors.toIntArray())
    }

    public fun addState(state: Int, @ColorInt color: Int): ColorStateListBuilder {
        stateSpecs.add(intArrayOf(state))
        colors.add(color)
        return this
    }

    public fun addDefaultColor(@ColorInt color: Int): ColorStateListBuilder {
        // A spec holding only 0 matches any state, so add it last.
        return addState(0, color)
    }
}
