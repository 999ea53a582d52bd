/*
 * Holds a lazily created function that builds StyledRecyclerView instances.
 */
package ui.recycler

import android.content.Context

public val factory: (Context) -> StyledRecyclerView by lazy {
    { context -> StyledRecyclerView(context) }
}
