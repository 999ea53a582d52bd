/*
 * Creates a bare android.view.View for the given Context on each call.
 */
package ui.factory

import android.content.Context
import android.view.View

internal object ViewCreator : (Context) -> View {
    override fun invoke(context: Context): View = View(
        context
    )
}
