/*
 * Builds ColorStateLists from state specs paired by index with colors, where the first matching
 * spec wins.
 */
package ui.style

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

/**
 * The negated attribute matches when not enabled; the empty spec catches every other state, so
 * enabled is the fallback.
 */
public fun createEnabledStateList(@ColorInt enabled: Int, @ColorInt disabled: Int): ColorStateList {
    return colorStateListOf(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(disabled, enabled)
    )
}

public fun createSelectedStateList(@ColorInt selected: Int, @ColorInt unselected: Int): ColorStateList {
    return colorStateListOf(
        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
        intArrayOf(selected, unselected)
    )
}

/**
 * Runs init on a fresh builder, then builds.
 */
public inline fun colorState(init: ColorStateListBuilder.() -> Unit): ColorStateList {
    return ColorStateListBuilder().apply(init).build()
}

public fun colorStateListOf(states: Array<IntArray>, colors: IntArray): ColorStateList {
    return ColorStateList(states, colors)
}
