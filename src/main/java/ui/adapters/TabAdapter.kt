package ui.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * A pager adapter that also builds and styles the tab for each page.
 */
abstract class TabAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /** Builds the custom view of the tab at [position]; called once per tab. */
    abstract fun createTabView(context: Context, tab: TabLayout.Tab, position: Int): View

    abstract fun getPageTitle(position: Int): CharSequence?

    /** Styles the tab's view, also whenever the selection changes. */
    open fun onBindTabView(tab: TabLayout.Tab, view: View, position: Int) {}
}
