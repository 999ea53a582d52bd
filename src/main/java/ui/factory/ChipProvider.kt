/*
 * Returns the shared ChipCreator, giving callers a Chip factory rather than a Chip.
 */
package ui.factory

import android.content.Context
import com.google.android.material.chip.Chip

internal object ChipProvider : () -> (Context) -> Chip {
    override fun invoke(): (Context) -> Chip = ChipCreator
}
