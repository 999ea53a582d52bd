/*
 * Builds a new Material Chip bound to the given Context on each call.
 */
package ui.factory

import android.content.Context
import com.google.android.material.chip.Chip

internal object ChipCreator : (Context) -> Chip {
    override fun invoke(context: Context): Chip = Chip(
        context
    )
}
