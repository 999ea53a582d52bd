package ui.factories

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.views.TabLayoutView
import app.views.tabLayoutFactory
import ui.adapters.TabAdapter
import ui.factory.ViewHelper as ViewInternals
import ui.factory.ViewHelper
import ui.factories.ViewFactories.frameLayout as overlayFrameLayoutFactory
import viewext.fixTabs
import viewext.setTabPadding

/**
 * lazy caches only the lambda; every invoke still builds a new ViewPager2.
 */
val pagerFactory: (Context) -> ViewPager2 by lazy { { context: Context -> ViewPager2(context) } }

/**
 * Configure the tabs already present in this TabLayout.
 *
 * Generic over the view type `T` so callers don't need casts.
 *
 * @param createView  lambda to create a custom view for a tab that has none; receives the
 *                    context, the tab and its position
 * @param update      optional – called for each tab and whenever selection changes
 *                    (for selected/unselected styling)
 */
fun <T : View> TabLayout.setupTabs(
    createView: ((Context, TabLayout.Tab, Int) -> T)?,
    update: ((TabLayout.Tab, T, Int) -> Unit)?,
) {
    // 1. Apply custom views to static tabs (bind step for createView users)
    if (createView != null) {
        // Runs only when createView is given, and only over tabs that already exist.
        for (i in 0 until tabCount) {
            // A missing tab is skipped, not created.
            val tab = getTabAt(i) ?: continue
            tab.setTabPadding(0)
            // A custom view already on the tab is reused, so createView runs only for tabs that
            // have none.
            var view = tab.customView as? T
            if (view == null) {
                view = createView(context, tab, i)
                // Padding is zeroed again before the new custom view is assigned.
                tab.setTabPadding(0)
                tab.customView = view
            }
            // Syncs the view with the tab's current selection before any listener fires.
            applyTabState(tab, view, i, update)
        }
    }

    // 2. Listen for selection changes → update step (styling)
    if (update != null) {
        // Added only when update is given, and each call adds another listener.
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Holds the last reselected tab until a later selection change restyles it, then is
            // cleared.
            private var lastTab: TabLayout.Tab? = null

            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as? T)?.let { applyTabState(tab, it, tab.position, update) }
                // Restyles a previously reselected tab only if it differs from the newly selected
                // one.
                lastTab?.takeIf { it != tab }?.let { old ->
                    (old.customView as? T)?.let { applyTabState(old, it, old.position, update) }
                    lastTab = null
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as? T)?.let { applyTabState(tab, it, tab.position, update) }
                // Here the remembered tab is restyled even when it is the tab being unselected.
                lastTab?.let { old ->
                    (old.customView as? T)?.let { applyTabState(old, it, old.position, update) }
                    lastTab = null
                }
            }

            // Reselection does not restyle. It only records the tab for the next change.
            override fun onTabReselected(tab: TabLayout.Tab) {
                lastTab = tab
            }
        })
    }
}

/**
 * Attach a [TabLayoutMediator] with the given [tabConfigurationStrategy].
 * Does nothing if [pager] has no adapter.
 *
 * The mediator is attached while this TabLayout is attached to a window
 * and detached when it leaves it.
 *
 * @param pager                   ViewPager2 instance
 * @param autoRefresh             auto-refresh tabs when adapter data changes
 * @param smoothScroll            smooth scroll to tab on click
 * @param tabConfigurationStrategy lambda to configure each tab; if null, uses a
 *                                default that, for a [TabAdapter], creates the tab view
 *                                when missing, sets the text from `getPageTitle` and
 *                                calls `onBindTabView`.
 */
fun TabLayout.attachMediator(
    pager: ViewPager2,
    autoRefresh: Boolean = false,
    smoothScroll: Boolean = true,
    tabConfigurationStrategy: TabLayoutMediator.TabConfigurationStrategy? = null,
) {
    // Without an adapter, no mediator or attach listener is created.
    val pagerAdapter = pager.adapter ?: return
    // The default strategy only configures tabs for a TabAdapter. Tabs for other adapters are left
    // as created.
    val mediator = TabLayoutMediator(
        this, pager, autoRefresh, smoothScroll,
        tabConfigurationStrategy ?: TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            pagerAdapter.let { adapter ->
                if (adapter is TabAdapter<*>) {
                    var view = tab.customView
                    if (view == null) {
                        // The tab view is created once and kept on the tab.
                        view = adapter.createTabView(context, tab, position)
                        tab.setTabPadding(0)
                        tab.customView = view
                    }
                    // The title is set even when a custom view is present.
                    tab.text = adapter.getPageTitle(position)
                    // onBindTabView runs after isSelected is synced, so it can style by selection.
                    applyTabState(tab, view, position,
                        { t, v, p -> adapter.onBindTabView(t, v, p) },
                    )
                }
            }
        },
    )

    // This fires only on later attaches, so the immediate attach below and this listener never
    // overlap for one attach.
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) { mediator.attach() }
        override fun onViewDetachedFromWindow(v: View) { mediator.detach() }
    })
    // TabLayout may already be attached
    if (ViewCompat.isAttachedToWindow(this)) mediator.attach()
}

// ───── tab state ─────

/** Apply the tab's selection state to [view], refresh it and call [update]. */
fun <T : View> applyTabState(
    tab: TabLayout.Tab,
    view: T,
    position: Int,
    update: ((TabLayout.Tab, T, Int) -> Unit)?,
) {
    // isSelected mirrors the tab so selector drawables match it. The refresh applies the new state
    // at once.
    view.isSelected = tab.isSelected
    view.refreshDrawableState()
    // update runs last, so it sees the synced selection state.
    if (update != null) update(tab, view, position)
}

// ───── composite builder ─────

/**
 * Build a full tabbed pager layout + tab + mediator wiring in one call.
 *
 * Creates: FrameLayout (wrapper) → ViewPager2 (full height, bottom margin) → TabLayout (bottom aligned, fixTabs)
 *
 * @receiver The parent ViewManager
 * @param adapter               TabAdapter for both ViewPager2 and TabLayout
 * @param pager                configure ViewPager2 (adapter is set automatically)
 * @param tabHeight            height of the TabLayout in px
 * @param tabs                 configure TabLayout (styles, …)
 * @param init                 called after adapter + mediator are wired (onBindTabView already handled)
 * @return the wrapper FrameLayout
 */
fun ViewManager.createTabbedPager(
    adapter: TabAdapter<*>,
    pager: ViewPager2.() -> Unit,
    tabHeight: Int,
    tabs: TabLayoutView.() -> Unit,
    init: OverlayFrameLayout.(pager: ViewPager2, tabLayout: TabLayout) -> Unit,
): FrameLayout {
    // The adapter must be set before attachMediator, which returns early when the pager has no
    // adapter.
    return createTabbedPagerLayout(pager = pager, tabHeight = tabHeight, tabs = tabs, init = {
        page, tab ->
        // Set adapter
        page.adapter = adapter
        // Mediator with adapter binding
        tab.attachMediator(
            page,
            smoothScroll = page.isUserInputEnabled,
            tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tabView, position ->
                var view = tabView.customView
                // This is the same bind as the default strategy, but createTabView is given the
                // wrapper's context.
                if (view == null) {
                    view = adapter.createTabView(this.context, tabView, position)
                    tabView.setTabPadding(0)
                    tabView.customView = view
                }
                tabView.text = adapter.getPageTitle(position)
                // setupTabs below is called with createView null, so it only adds the selection
                // listener that restyles through onBindTabView.
                applyTabState(
                    tabView, view, position,
                    { t, v, p -> adapter.onBindTabView(t, v, p) },
                )
            },
        )
        // Style tabs
        tab.setupTabs<View>(createView = null, update = { t, v, p -> adapter.onBindTabView(t, v, p) })
        init(this, page, tab)
    })
}

/**
 * Build the layout skeleton only: FrameLayout(parent) → ViewPager2 + TabLayout.
 * Use this when you want to set the adapter manually. Otherwise use [createTabbedPager].
 *
 * @param pager      configure ViewPager2
 * @param tabHeight  height of the TabLayout in px
 * @param tabs       configure TabLayout to apply tabs, styles, etc.
 * @param init       called with the wrapper, the ViewPager2 and the TabLayout
 * @return the wrapper FrameLayout
 */
fun ViewManager.createTabbedPagerLayout(
    pager: ViewPager2.() -> Unit,
    tabHeight: Int,
    tabs: TabLayoutView.() -> Unit,
    init: OverlayFrameLayout.(pager: ViewPager2, tab: TabLayout) -> Unit,
): FrameLayout {
    // The wrapper is added to the parent before its children are created.
    val wrapper = overlayFrameLayoutFactory(ViewInternals.wrapContext(ViewHelper.getContext(this), 0)).let { wrapper ->
        ViewHelper.addView(this, wrapper, wrapper.layoutParams)
        with(wrapper) {
            // The pager is added to the wrapper before pager(this) runs.
            val viewPager = pagerFactory.invoke(ViewInternals.wrapContext(ViewHelper.getContext(wrapper), 0)).apply {
                ViewHelper.addView(wrapper, this, this.layoutParams)
                // A generated id lets the view system save and restore the pager's state.
                id = View.generateViewId()
                pager(this)
                // Set after pager(this), so this overrides any params set there. With tabHeight
                // 120, the pager fills the wrapper except the bottom 120 px.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { bottomMargin = tabHeight }
            }

            val tabLayout = tabLayoutFactory.invoke(ViewInternals.wrapContext(ViewHelper.getContext(wrapper), 0)).apply {
                ViewHelper.addView(wrapper, this, this.layoutParams)
                // fixTabs runs before tabs(this), so that configuration applies on top of it.
                fixTabs()
                tabs(this)
                // Set after tabs(this), overriding its params. The tab strip is tabHeight px tall
                // and pinned to the bottom, over the pager's margin.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight).apply { gravity = Gravity.BOTTOM }
            }

            // Runs only after both children are added and laid out.
            init(this, viewPager, tabLayout)
        }

        wrapper
    }

    return wrapper
}
