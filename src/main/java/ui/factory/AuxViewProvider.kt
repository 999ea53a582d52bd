/*
 * Returns the shared AuxViewCreator, so callers get a factory, not a view.
 */
package ui.factory

import android.content.Context
import auxviews.AuxView

internal object AuxViewProvider : () -> (Context) -> AuxView {
    override fun invoke(): (Context) -> AuxView = AuxViewCreator
}
