/*
 * Builds a refresh layout that wraps a frame layout and attaches it to a parent view group, and
 * shows or hides content inside such a layout. wrapWithEmptyState assembles the layout, and
 * setContentVisible reaches into the layout's first child.
 */
package app.support

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.refresh.AppRefreshLayout
import app.refresh.getCreator
import app.util.runSafely1
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewHelper
import ui.factory.setChildVisibility

fun SmartRefreshLayout.setContentVisible(visible: Boolean): Unit? {
  // Yields null when there are no children or the first child is not a ViewGroup, so the function
  // returns null instead of Unit.
  val content = run { if (childCount > 0) getChildAt(0) as? ViewGroup else null }
  return content?.setChildVisibility(0, visible)
}

fun ViewGroup.wrapWithEmptyState(
  configure: ((OverlayFrameLayout) -> Unit)? = null,
  onSetup: (OverlayFrameLayout, SmartRefreshLayout) -> Unit,
): AppRefreshLayout {
  val parent = this
  val refresh = getCreator()(ViewHelper.wrapContext(ViewHelper.getContext(parent), 0))
  // The frame layout is added to the refresh layout before it is configured
  val wrapper = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(refresh), 0))
  ViewHelper.addView(refresh, wrapper, wrapper.layoutParams)
  // Only configure runs through runSafely1; onSetup is called directly.
  configure?.let { it.runSafely1(wrapper) }
  onSetup(wrapper, refresh)
  // The wrapper is sized to fill the refresh layout only after both callbacks have run.
  with(refresh) { wrapper.applyLayoutSize(MATCH_PARENT, MATCH_PARENT) }
  // The refresh layout joins the parent only once its content is built.
  ViewHelper.addView(parent, refresh, refresh.layoutParams)
  return refresh
}
