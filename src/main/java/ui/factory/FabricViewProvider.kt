/*
 * Returns FabricViewCreator, and every call on it produces an independent FabricView.
 */
package ui.factory

import android.content.Context
import views.FabricView

internal object FabricViewProvider : () -> (Context) -> FabricView {
    override fun invoke(): (Context) -> FabricView = FabricViewCreator
}
