/*
 * Builds a fresh AuxView for each Context it is invoked with.
 */
package ui.factory

import android.content.Context
import auxviews.AuxView

internal object AuxViewCreator : (Context) -> AuxView {
    override fun invoke(context: Context): AuxView =
        AuxView(context)
}
