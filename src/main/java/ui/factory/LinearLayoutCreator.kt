/*
 * Builds a LinearLayoutView for the Context, preset to vertical orientation.
 */
package ui.factory

import android.content.Context
import android.widget.LinearLayout
import ui.factories.LinearLayoutView

internal object LinearLayoutCreator : (Context) -> LinearLayoutView {
    override fun invoke(context: Context): LinearLayoutView = LinearLayoutView(
        context
    ).apply {
        // Children added later stack from top to bottom.
        orientation = LinearLayout.VERTICAL
    }
}
