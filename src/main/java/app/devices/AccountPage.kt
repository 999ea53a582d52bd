/*
 * Shows the stored mobile number in a card under the title bar, with a full-width outlined button
 * pinned to the bottom that pushes CancelAccountController. The soft-input mode is switched to
 * resize while the page is attached and back to pan on detach. buildBody first adds each view to
 * the overlay with whatever params the factory gave it, then replaces those params with its own.
 */
package app.devices

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.controller.AbsTextController
import app.support.applyCardStyle
import app.support.createOutlinedButton
import com.bluelinelabs.conductor.createPushTransaction
import com.bluelinelabs.conductor.setSoftInputMode
import session.AppSettings
import ui.factories.OverlayFrameLayout
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens

class AccountPage : AbsTextController() {

    override val titleText get() = title
    private val title = "账号"

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Set after super.onAttach, so the resize mode holds only while this page is attached.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onDetach(view: View) {
        // The pan mode is restored before super.onDetach, so it is in place by the time the page
        // leaves.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onDetach(view)
    }



    override fun buildBody(o: OverlayFrameLayout) {
        ViewHelper.setBackgroundColor(o, 0XFFF8F8F8.toInt())
        val mobile = ViewFactory.textView.invoke(
            ViewHelper.wrapContext(ViewHelper.getContext(o), 0)
        )
        ViewHelper.addView(o, mobile, mobile.layoutParams)
        mobile.text = null
        mobile.applyCardStyle()
        mobile.gravity = Gravity.CENTER_VERTICAL
        mobile.textSize = 16f
        mobile.setTextColor(Color.BLACK)
        // AppSettings.currentMobile is shown as it is, with no formatting.
        mobile.text = AppSettings.currentMobile
        val dimens = DimenCache.DEFAULT
        val params = FrameLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        LayoutParamsHelper.setHorizontalMargins(params, dimens.getIntValue(15))
        // The card starts below the title bar plus a 15-unit gap. For example, a title bar of 48
        // and a unit value of 15 give a margin of 63.
        params.topMargin =
            Dimens.titleBarHeight() + dimens.getIntValue(15)
        mobile.layoutParams = params

        val cancelButton = o.createOutlinedButton {
            text = "注销"
            setOnClickListener {
                createPushTransaction(CancelAccountController())
            }
        }
        val buttonParams = FrameLayout.LayoutParams(
            MATCH_PARENT,
            Dimens.buttonHeight()
        )
        // With bottom gravity and a 20-unit bottom margin, the button sits just above the lower
        // edge, whatever the overlay's height.
        buttonParams.gravity = Gravity.BOTTOM
        LayoutParamsHelper.setHorizontalMargins(buttonParams, dimens.getIntValue(15))
        buttonParams.bottomMargin = dimens.getIntValue(20)
        cancelButton.layoutParams = buttonParams
        // This runs after createOutlinedButton, so its 16f text size replaces the one the helper
        // set.
        cancelButton.applyButtonStyle()

    }
}

/**
 * The page's main button text: a size up from the button default.
 */
private fun TextView.applyButtonStyle() {
    textSize = 16f
}
