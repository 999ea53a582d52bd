/*
 * Returns SeekBarCreator, so SeekBars are built lazily, one per Context call.
 */
package ui.factory

import android.content.Context
import android.widget.SeekBar

internal object SeekBarProvider : () -> (Context) -> SeekBar {
    override fun invoke(): (Context) -> SeekBar = SeekBarCreator
}
