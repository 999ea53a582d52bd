/*
 * Constructs a fresh ExtensionView for the given Context on every call.
 */
package ui.factory

import android.content.Context
import views.ExtensionView

internal object ExtensionViewCreator : (Context) -> ExtensionView {
    override fun invoke(context: Context): ExtensionView =
        ExtensionView(context)
}
