/*
 * Base for screens with a white title bar that holds a back button, laid over a body built by
 * subclasses. buildContent adds the body first and the title bar last, so the bar is drawn above
 * the body in the frame's child order.
 */
package app.controller

import android.graphics.Color
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.bluelinelabs.conductor.getStringResource
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewHelper
import ui.style.Dimens
import app.support.UiBuilders

abstract class AbsTextController protected constructor() : BaseController() {
    private var titleView: TextView? = null
    override fun buildContent(o: OverlayFrameLayout) {
        buildBody(o)
        addTitleView(o)
    }

    @get:StringRes
    protected open val titleResId: Int
        get() = 0

    protected open val titleText: CharSequence?
        get() {
            // A resource id of 0 means no title and yields null, which addTitleView shows as an
            // empty string.
            val resId = titleResId.takeIf { it != 0x0 } ?: return null
            return getStringResource(resId)
        }

    protected fun getTitleView(): TextView? {
        return titleView
    }

    protected open fun addTitleView(o: OverlayFrameLayout) {
        val titleBar = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(o), 0))
        ViewHelper.addView(o, titleBar, titleBar.layoutParams)
        ViewHelper.setBackgroundColor(titleBar, Color.WHITE)
        // The back button pops this controller; the returned view is kept so subclasses can reach
        // it through getTitleView.
        titleView = UiBuilders.createBackButton(titleBar, titleText ?: "", false) { popController() }
        // Full width, fixed height from Dimens, at the top.
        titleBar.layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT, Dimens.titleBarHeight())
    }


    protected abstract fun buildBody(o: OverlayFrameLayout)
}
