package ui.factory

import android.content.Context
import com.google.android.material.chip.Chip as b_2

/**
 * Stateless; each call constructs a new instance from the context alone, without attributes.
 */
internal object ChipCreator : (Context) -> b_2 {
    override fun invoke(context: Context): b_2 = b_2(
        context
    )
}
