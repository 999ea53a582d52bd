/*
 * Returns the shared SearchViewCreator as a factory from Context to SearchView.
 */
package ui.factory

import android.content.Context
import android.widget.SearchView

internal object SearchViewProvider : () -> (Context) -> SearchView {
    override fun invoke(): (Context) -> SearchView = SearchViewCreator
}
