/*
 * Builds a LinearLayoutManager on the view's context, installs it as this RecyclerView's
 * layoutManager and returns it; the vertical variant defaults to a non-reversed layout.
 */
package viewext

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.createLayoutManager(orientation: Int, reverseLayout: Boolean): LinearLayoutManager {
    return LinearLayoutManager(context, orientation, reverseLayout).also { layoutManager = it }
}

fun RecyclerView.createVerticalLayoutManager(reverseLayout: Boolean = false): LinearLayoutManager =
    createLayoutManager(RecyclerView.VERTICAL, reverseLayout)
