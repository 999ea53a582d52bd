/*
 * Builds a new FabricView for the given Context each time it is invoked.
 */
package ui.factory

import android.content.Context
import views.FabricView

internal object FabricViewCreator : (Context) -> FabricView {
    override fun invoke(context: Context): FabricView =
        FabricView(
            context
        )
}
