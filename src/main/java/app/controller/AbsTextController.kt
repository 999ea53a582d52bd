package app.controller

import android.graphics.Color
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.bluelinelabs.conductor.e
import ui.factories.FactoryUtils
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.backgroundColor
import ui.factory.themed
import ui.layout.LayoutSizes
import app.support.UiBuilders

abstract class AbsTextController protected constructor() : BaseController() {
    private var titleView: TextView? = null
    override fun buildContent(o: OverlayFrameLayout) {
        // The body is built first so the title bar, added later to the FrameLayout, draws above
        // it.
        buildBody(o)
        addTitleView(o)
    }

    @StringRes
    protected open val titleResId: Int
        get() = 0

    protected open val titleText: CharSequence?
        get() {
            // A resource id of 0 means no title, giving null.
            val resId = titleResId.takeIf { it != 0x0 } ?: return null
            return e(resId)
        }

    /**
     * Null until addTitleView has run; since the field is private, an override of addTitleView
     * cannot set it and leaves it null.
     */
    protected fun getTitleView(): TextView? {
        return titleView
    }

    protected open fun addTitleView(o: OverlayFrameLayout) {
        val titleBar = ViewFactories.FRAME_LAYOUT(FactoryUtils.getContext(o).themed(0))
        FactoryUtils.addView(o, titleBar, titleBar.layoutParams)
        titleBar.backgroundColor = Color.WHITE
        titleView = UiBuilders.createBackButton(titleBar, titleText, false) { isReady }
        // Full width, fixed height from LayoutSizes, at the top.
        titleBar.layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT, LayoutSizes.titleBarHeight())
    }


    protected abstract fun buildBody(o: OverlayFrameLayout)
}
