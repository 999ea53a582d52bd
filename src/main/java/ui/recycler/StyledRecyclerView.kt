/*
 * Declares an open RecyclerView subclass built from only a Context.
 */
package ui.recycler

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

public open class StyledRecyclerView(context: Context) : RecyclerView(context)
