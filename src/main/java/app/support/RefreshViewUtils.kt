package app.support

import android.view.ViewGroup
import app.refresh.AppRefreshLayout
import app.refresh.creator
import app.util.runSafely1
import app.refresh.SmartRefreshLayout
import ui.factories.OverlayFrameLayout
import ui.factories.ViewContextHelper
import ui.factories.ViewFactories
import ui.factory.ViewHelper
import ui.factory.setChildVisibility

/**
 * Returns null when the layout has no children or its first child is not a ViewGroup.
 */
fun setContentVisible(layout: SmartRefreshLayout, visible: Boolean): Unit? {
  val content = layout.run { if (childCount > 0) getChildAt(0) as? ViewGroup else null }
  return content?.setChildVisibility(0, visible)
}

fun wrapWithEmptyState(
  parent: ViewGroup,
  configure: ((OverlayFrameLayout) -> Unit)? = null,
  onSetup: (OverlayFrameLayout, SmartRefreshLayout) -> Unit,
): AppRefreshLayout {
  val refresh = creator(ViewHelper.wrapContext(ViewContextHelper.getContext(parent), 0)) as AppRefreshLayout
  // The frame layout is added to the refresh layout before it is configured
  val wrapper = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewContextHelper.getContext(refresh), 0)) as OverlayFrameLayout
  ViewContextHelper.addView(refresh, wrapper, wrapper.layoutParams)
  configure?.let { it.runSafely1(wrapper) }
  // Runs after configure, with both the frame and the refresh layout already linked.
  onSetup(wrapper, refresh)
  // -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
  refresh.applyLayoutSize(wrapper, -1, -1)
  // The refresh layout joins the parent only after its content is fully built.
  ViewContextHelper.addView(parent, refresh, refresh.layoutParams)
  return refresh
}
