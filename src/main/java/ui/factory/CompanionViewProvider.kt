/*
 * Returns the shared CompanionViewCreator, so the caller decides when, and with which Context, to
 * build.
 */
package ui.factory

import android.content.Context
import views.CompanionView

internal object CompanionViewProvider : () -> (Context) -> CompanionView {
    override fun invoke(): (Context) -> CompanionView = CompanionViewCreator
}
