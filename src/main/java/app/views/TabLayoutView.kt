package app.views

import android.content.Context
import com.google.android.material.tabs.TabLayout

/**
 * Open subclass adding nothing; the tab strip type the tabbed pager builds.
 */
open class TabLayoutView(ctx: Context) : TabLayout(ctx)

/**
 * The lambda is created once, on first access; each call builds a new tab strip.
 */
val tabLayoutFactory: (Context) -> TabLayoutView by lazy { { c: Context -> TabLayoutView(c) } }
