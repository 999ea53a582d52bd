/*
 * Builds a new platform SeekBar from the supplied Context on each call.
 */
package ui.factory

import android.content.Context
import android.widget.SeekBar

internal object SeekBarCreator : (Context) -> SeekBar {
    override fun invoke(context: Context): SeekBar = SeekBar(
        context
    )
}
