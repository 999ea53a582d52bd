/*
 * Returns the shared ExtensionViewCreator, so construction waits until a Context is available.
 */
package ui.factory

import android.content.Context
import views.ExtensionView

internal object ExtensionViewProvider : () -> (Context) -> ExtensionView {
    override fun invoke(): (Context) -> ExtensionView = ExtensionViewCreator
}
