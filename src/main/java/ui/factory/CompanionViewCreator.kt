/*
 * Constructs a new CompanionView from the supplied Context each time it is invoked.
 */
package ui.factory

import android.content.Context
import views.CompanionView

internal object CompanionViewCreator : (Context) -> CompanionView {
    override fun invoke(context: Context): CompanionView =
        CompanionView(context)
}
