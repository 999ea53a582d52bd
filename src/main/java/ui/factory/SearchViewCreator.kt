/*
 * Creates a new platform android.widget.SearchView, not the AppCompat one, for each Context.
 */
package ui.factory

import android.content.Context
import android.widget.SearchView

internal object SearchViewCreator : (Context) -> SearchView {
    override fun invoke(context: Context): SearchView =
        SearchView(
            context
        )
}
