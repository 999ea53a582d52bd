package app.devices

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout
import app.controller.AbsTextController
import app.support.applyButtonStyle
import app.support.applyCardStyle
import app.support.createOutlinedButton
import com.bluelinelabs.conductor.k
import com.bluelinelabs.conductor.q
import session.AppSettings
import ui.factories.ContainerHelper
import ui.factories.OverlayFrameLayout
import ui.factory.LayoutHelper
import ui.factory.ViewF
import ui.factory.ViewHelper
import ui.insets.InsetsHelper
import ui.style.DimenCache

class AccountPage : AbsTextController() {

    override val titleText get() = title
    private val title = "账号"

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Attach passes ADJUST_RESIZE and detach passes ADJUST_PAN. Keep the two calls paired.
        q(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onDetach(view: View) {
        q(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onDetach(view)
    }



    override fun buildBody(o: OverlayFrameLayout) {
        ViewHelper.setBackgroundColor(o, 0XFFF8F8F8.toInt())
        val mobile = ViewF.textViewFactory.invoke(
            ViewHelper.wrapContext(ContainerHelper.getContext(o), 0)
        )
        ContainerHelper.addView(o, mobile, mobile.layoutParams)
        mobile.text = null
        mobile.applyCardStyle()
        mobile.gravity = Gravity.CENTER_VERTICAL
        mobile.textSize = 16f
        mobile.setTextColor(Color.BLACK)
        mobile.text = AppSettings.instance.currentMobile
        val dimens = DimenCache.DEFAULT
        val params = FrameLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        LayoutHelper.setHorizontalMargin(params, dimens.getIntValue(15))
        // The status bar height plus 15 keeps the number card below the status bar, with the same
        // 15 gap used for the side margins.
        params.topMargin =
            InsetsHelper.statusBarHeight() + dimens.getIntValue(15)
        mobile.layoutParams = params

        val cancelButton = o.createOutlinedButton {
            text = "注销"
            setOnClickListener {
                k(CancelAccountController())
            }
        }
        val buttonParams = FrameLayout.LayoutParams(
            MATCH_PARENT,
            InsetsHelper.navigationBarHeight()
        )
        // The cancel button is pinned to the bottom edge, inset 15 on each side and lifted 20 from
        // the bottom.
        buttonParams.gravity = Gravity.BOTTOM
        LayoutHelper.setHorizontalMargin(buttonParams, dimens.getIntValue(15))
        buttonParams.bottomMargin = dimens.getIntValue(20)
        cancelButton.layoutParams = buttonParams
        cancelButton.applyButtonStyle()

    }
}
