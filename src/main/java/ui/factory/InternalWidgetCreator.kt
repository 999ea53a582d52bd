/*
 * Builds a bare android.view.View for the given Context, not a specialised widget.
 */
package ui.factory

import android.content.Context
import android.view.View

internal object InternalWidgetCreator : (Context) -> View {
    override fun invoke(context: Context): View =
        View(context)
}
