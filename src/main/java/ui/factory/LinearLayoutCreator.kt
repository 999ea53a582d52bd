package ui.factory

import android.content.Context
import android.widget.LinearLayout

/**
 * Stateless singleton; every call builds a new layout bound to the given context.
 */
internal object LinearLayoutCreator : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout = LinearLayout(
        context
    ).apply {
        // LinearLayout defaults to horizontal, so without this children would line up side by
        // side.
        orientation = LinearLayout.VERTICAL
    }
}
