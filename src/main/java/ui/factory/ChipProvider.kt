package ui.factory

import android.content.Context
import com.google.android.material.chip.Chip as b_2

/**
 * Always hands back the one shared creator object, so repeated calls are cheap.
 */
internal object ChipProvider : () -> (Context) -> b_2 {
    override fun invoke(): (Context) -> b_2 = ChipCreator
}
