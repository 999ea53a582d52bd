/*
 * Provides a base for card-style overlay screens: buildContent puts a rounded card into the root
 * overlay, lets a subclass fill it through populateContent, then sizes and places it using the
 * overridable gravity and margin. Taps on the overlay around the card and the back key are both
 * gated by isDismissable, so a subclass that returns false keeps the card open. When
 * isAdjustElevation is on, onAttach blurs the view against the sibling that comes before its
 * container.
 */
package app.loading

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import app.controller.BaseController
import app.support.blurBackground
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewHelper
import ui.factory.setWidth
import ui.style.DimenCache

abstract class BaseCardScreen: BaseController() {
    /**
     * Read on each back press and each overlay tap, so a subclass may back it with state that
     * changes while the card is shown.
     */
    protected open val isDismissable: Boolean get() = true
    protected open val isAdjustElevation: Boolean get() = true
    protected open val gravity: Int get() = Gravity.CENTER_VERTICAL
    /**
     * Unlike the getters above, this is computed once at construction and applied to all four
     * sides of the card.
     */
    protected open val margin: Int = DimenCache.DEFAULT.getIntValue(30)
    
    protected open fun populateContent(container: LinearLayoutView) {}
    
    @SuppressLint("MissingSuperCall")
    override fun handleBack(): Boolean = !isDismissable
    
    // On attach, once the view sits in its container: at onViewCreated it has no parent yet, and
    // the retry then waits on a sibling that may never be laid out (the hidden toast).
    override fun onAttach(view: View) {
        super.onAttach(view)
        if (isAdjustElevation) {
            val parent = view.parent
            // The sibling placed right before the container, if any
            val background = if (parent is ViewGroup) {
                val parent2 = parent.parent
                if (parent2 is ViewGroup) {
                    val i = parent2.indexOfChild(parent)
                    // Index 0 means the container has no earlier sibling, so the blur gets null.
                    if (i == 0) null else parent2.getChildAt(i - 1)
                } else null
            } else null
            view.blurBackground(below = background)
        }
    }
    
    protected open fun dismissView() {
        router.popController(this)
    }
    
    override fun buildContent(root: OverlayFrameLayout) {
        root.setOnClickListener {
            if (isDismissable) dismissView()
        }
        val card = ViewFactories.rounded(ViewHelper.wrapContext(ViewHelper.getContext(root), 0))
        ViewHelper.addView(root, card, card.layoutParams)
        card.setWidth(MATCH_PARENT)
        card.radius = DimenCache.DEFAULT.getValue(10)
        // A clickable card takes taps on itself, so they never reach the root listener that
        // dismisses.
        card.isClickable = true
        populateContent(card)
        // Set after populateContent, and replaces whatever layout params the factory gave the
        // card.
        val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.gravity = gravity
        LayoutParamsHelper.setAllMargins(params, margin)
        card.layoutParams = params
    }
}
