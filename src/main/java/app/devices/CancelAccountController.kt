/*
 * Shows an account-cancellation screen made of a scrolling notice, an agreement check box and a
 * two-button bar, and sends the cancellation request once the user confirms. The agreed LiveData
 * links the check box to the continue button: the box's click listener writes it, and an observer
 * enables the button only while it is true. Pressing continue opens a confirmation dialog with
 * request code 9. When that code comes back through onTertiaryMessage, cancelAccount calls
 * WebApi.logoff with a CancelCallback. That callback turns success, and error codes 800 and 808,
 * into the same empty message 13 on CallbackHandler.
 */
package app.devices

import android.graphics.Color
import android.os.CallbackHandler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.arch.observe
import androidx.lifecycle.MutableLiveData
import app.controller.BaseController
import app.net.SessionCallback
import app.net.WebApi
import app.packages.AppInfo
import app.support.applyRowPadding
import app.support.buildStyledText
import app.support.buildTitledMessage
import app.support.createOutlinedButton
import app.support.createRoundedButton
import app.support.showConfirmDialog
import cn.xczx.wojiasu.R
import com.fasterxml.jackson.databind.JsonNode
import okhttp3.ResponseBody
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens
import ui.style.checkedStateDrawable
import ui.style.scaledDrawable
import viewext.setDrawableLeft
import viewext.setScrollable

class CancelAccountController : BaseController() {

    /**
     * Action 9 is consumed by returning true after the request starts. arg1 and obj are ignored
     * for it. Every other action is passed to super, so the base controller's message handling
     * stays intact.
     */
    override fun onTertiaryMessage(action: Int, arg1: Int, obj: Any?): Boolean {
        when (action) {
            // request code of the confirmation dialog
            9 -> {
                cancelAccount()
                return true
            }
        }
        return super.onTertiaryMessage(action, arg1, obj)
    }

    /**
     * Holds no state and checks nothing itself. Everything that follows the request is decided in
     * CancelCallback.
     */
    private fun cancelAccount() {
        WebApi.logoff(CancelCallback())
    }

    /**
     * The first argument, 9, must equal the case in onTertiaryMessage. If only one side changes,
     * confirming the dialog never reaches cancelAccount. cancellable = true lets the user dismiss
     * the dialog without sending anything.
     */
    private fun confirmCancel(view: View) {
        showConfirmDialog(
            9,
            null,
            buildTitledMessage("是否要注销账号？", "注销账号后不能恢复，请谨慎操作。"),
            confirm = buildStyledText("确定注销", foregroundColor = 0xff000000.toInt()),
            cancel = buildStyledText("取消", foregroundColor = 0xff9e00b7.toInt()),
            cancellable = true
        )
    }

    /**
     * Starts false, so continue is disabled until the first tap on the check box. Only agreeView's
     * click listener writes it, and only the continue button observes it.
     */
    private val agreed = MutableLiveData(false)


    /**
     * Three children go onto the overlay. The notice sits at the top. The check box and the button
     * bar are both gravity BOTTOM, offset by margins in DimenCache.DEFAULT units. The notice's
     * bottom margin is 120, the check box sits 100 above the bottom and the bar 30 above, so the
     * notice ends above the check box, which sits above the buttons.
     */
    override fun buildContent(overlay: OverlayFrameLayout) {
        ViewHelper.setBackgroundColor(overlay, 0xfff8f8f8.toInt())
        val notice = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(overlay), 0))
        ViewHelper.addView(overlay, notice, notice.layoutParams)
        notice.apply {
            text = null
            setScrollable()
            includeFontPadding = false
            setLineSpacing(0f, 1f)
            textSize = 16f
            setTextColor(Color.BLACK)
            // trimIndent removes the shared leading indent of the raw string, and AppInfo.appLabel
            // is inserted in two places.
            text = """
                重要提醒
                您正在注销${AppInfo.appLabel}账号，请谨慎操作!
                
                1.注销会清除一切数据，包括但不限于: 移动端VIP时长、积分、成长值、主机加速APP会员时长。此注销操作不可逆，被清除的VIP时长、积分和成长值不可恢复。
                
                2.在您注销前请务必确认已清空或领取本账号全部权益目不存在任何争议;本账号一经注销，即视为您主动放弃本账号内的全部资产及权益的所有权，且无法恢复、无法找回。
                
                3.当账户下包含SVIP权益时，不支持注销。详情请前往${AppInfo.appLabel}官网查看。
                4.当账户开通了自动续费套餐且仍在签约状态中时，不支持注销。须先退订相应服务方可注销。
            """.trimIndent()
            val d = DimenCache.DEFAULT
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = d.getIntValue(20)
                LayoutParamsHelper.setHorizontalMargins(this, d.getIntValue(20))
                bottomMargin = d.getIntValue(120)
            }
        }
        val agreeView = ViewFactory.checkedTextView(ViewHelper.wrapContext(ViewHelper.getContext(overlay), 0))
        ViewHelper.addView(overlay, agreeView, agreeView.layoutParams)
        agreeView.apply {
            val d = DimenCache.DEFAULT
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = d.getIntValue(8)
            val checkedSize = d.getIntValue(24)
            // Both states use the same 24-unit square size. The !! throws if either drawable
            // cannot be produced.
            setDrawableLeft(
                checkedStateDrawable(
                    context.scaledDrawable(R.drawable.checked, checkedSize, checkedSize)!!,
                    context.scaledDrawable(R.drawable.unchecked, checkedSize, checkedSize)!!
                )
            )
            textSize = 14f
            setTextColor(Color.BLACK)
            text = "我已阅读并同意上述内容"
            isChecked = false
            // CheckedTextView does not toggle itself on click, so the listener flips isChecked by
            // hand and then mirrors the new value into agreed.
            setOnClickListener {
                isChecked = !isChecked
                agreed.value = isChecked
            }
            layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
                LayoutParamsHelper.setHorizontalMargins(this, d.getIntValue(25))
                bottomMargin = d.getIntValue(100)
            }
        }
        val buttonBar = ViewFactories.linearLayout(ViewHelper.wrapContext(ViewHelper.getContext(overlay), 0))
        ViewHelper.addView(overlay, buttonBar, buttonBar.layoutParams)
        buttonBar.applyRowPadding()
        // The left button only pops this controller and sends no request.
        buttonBar.createRoundedButton {
            text = "暂不注销"
            setOnClickListener {
                popController()
            }
        }.layoutParams = LinearLayout.LayoutParams(0, Dimens.buttonHeight()).apply {
            weight = 1f
        }
        buttonBar.createOutlinedButton {
            text = "继续"
            // The controller is the lifecycle owner of this observer. A null value counts as not
            // agreed, because only an exact true enables the button.
            this@CancelAccountController.observe(agreed) {
                isEnabled = it == true
            }
            setOnClickListener {
                confirmCancel(it)
            }
        }.layoutParams = LinearLayout.LayoutParams(0, Dimens.buttonHeight()).apply {
            weight = 1f
        }
        buttonBar.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, Dimens.buttonHeight()).apply {
            gravity = Gravity.BOTTOM
            val d = DimenCache.DEFAULT
            LayoutParamsHelper.setHorizontalMargins(this, d.getIntValue(20))
            bottomMargin = d.getIntValue(30)
        }
    }

    /**
     * Handles the logoff response. No branch here pops the screen or changes agreed. A true return
     * marks the response as handled, and any other error code goes to SessionCallback's own
     * handling.
     */
    class CancelCallback :
        SessionCallback<JsonNode>() {

        private fun showCancelledMessage() {
            CallbackHandler.sendEmptyMessage(13)
        }

        /**
         * Codes 800 and 808 are treated exactly like success: message 13 is sent and true is
         * returned.
         */
        override fun handleError(errorCode: Int, message: String?, errorBody: ResponseBody?) =
            when (errorCode) {
                800, 808 -> {
                    showCancelledMessage()
                    true
                }
                else -> super.handleError(errorCode, message, errorBody)
            }

        override fun onSuccess(message: String?, data: JsonNode?): Boolean {
            showCancelledMessage()
            return true
        }
    }
}
