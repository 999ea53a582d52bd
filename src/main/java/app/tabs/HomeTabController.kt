/*
 * Builds one full-size frame per tab, each with its own child router rooted at that tab's
 * controller, and stacks them in the overlay above a bottom tab bar. Choosing a tab shows only its
 * frame and restyles every tab label. The selected index lives on the controller, so a rebuilt
 * view reopens the same tab.
 */
package app.tabs

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.controller.BaseController
import app.devices.PackageInfoPage
import app.speedup.LineStatusController
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.setRoot
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.scaledDrawable
import viewext.setDrawableTop

/**
 * 登录后的首页
 *
 * 每个标签页各有一个子路由和容器，底部标签栏切换容器的显示；标签页里推入的页面走
 * parentRouter，即本页所在的路由，盖在整个首页之上。
 */
class HomeTabController : BaseController() {

    /**
     * Built once with this controller, so each rebuilt view hands the same tab instances to the
     * child routers.
     */
    private val tabs: List<TabViewController> = listOf(LineStatusController(), PackageInfoPage())

    /** 子路由按容器 id 找回，所以重建视图时沿用同一组 id */
    private val containerIds = IntArray(tabs.size) { View.generateViewId() }

    /**
     * Kept across view rebuilds; buildContent ends by selecting this index again.
     */
    private var selected = 0

    override fun buildContent(o: OverlayFrameLayout) {
        val dimens = DimenCache.DEFAULT
        val tabBarHeight = dimens.getIntValue(56)

        // Containers are added before the tab bar, so the bar, added later to the same frame,
        // draws on top of them.
        val containers = tabs.mapIndexed { index, tab ->
            val container = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(o), 0))
            ViewHelper.addView(o, container, container.layoutParams)
            container.id = containerIds[index]
            // The bottom margin equals the bar height, so tab content ends where the bar begins.
            container.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { bottomMargin = tabBarHeight }
            // NEVER stops a back press from popping a tab's root and leaving its frame empty.
            val router = getChildRouter(container)
                .setPopRootControllerMode(Router.PopRootControllerMode.NEVER)
            // After a rebuild the router may still hold its stack; setting the root again only
            // when none exists keeps that stack.
            if (!router.hasRootController()) {
                router.setRoot(tab)
            }
            container
        }

        val tabBar = ViewFactories.linearLayout(ViewHelper.wrapContext(ViewHelper.getContext(o), 0))
        ViewHelper.addView(o, tabBar, tabBar.layoutParams)
        ViewHelper.setBackgroundColor(tabBar, Color.WHITE)
        ViewHelper.setElevation(tabBar, dimens.getIntValue(4))

        val tabViews = ArrayList<TextView>(tabs.size)
        // Reads tabViews, which stays empty until the loop below fills it, so select runs only
        // once every label exists.
        val select = { index: Int ->
            selected = index
            containers.forEachIndexed { i, container -> ViewHelper.setVisible(container, i == index) }
            tabViews.forEachIndexed { i, view -> bindTab(view, tabs[i], i == index) }
        }
        tabs.forEachIndexed { index, tab ->
            val tabView = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(tabBar), 0))
            ViewHelper.addView(tabBar, tabView, tabView.layoutParams)
            tabView.gravity = Gravity.CENTER
            tabView.textSize = 12f
            tabView.compoundDrawablePadding = dimens.getIntValue(2)
            tabView.text = tab.getTitle()
            tabView.setOnClickListener { select(index) }
            // Zero width with weight 1 gives each tab an equal share; with two tabs each takes
            // half the bar.
            tabView.layoutParams = LinearLayout.LayoutParams(0, -1).apply { weight = 1f }
            tabViews.add(tabView)
        }
        tabBar.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, tabBarHeight).apply { gravity = Gravity.BOTTOM }

        select(selected)
    }

    private fun bindTab(view: TextView, tab: TabViewController, isSelected: Boolean) {
        val size = DimenCache.DEFAULT.getIntValue(24)
        view.isSelected = isSelected
        view.setDrawableTop(view.context.scaledDrawable(tab.getIconRes(isSelected), size, size))
        // The hex literals exceed Int range as Long values, so toInt is needed to keep their ARGB
        // bits as a color int.
        view.setTextColor(if (isSelected) 0xFF9E00B7.toInt() else 0xFF999999.toInt())
    }
}
