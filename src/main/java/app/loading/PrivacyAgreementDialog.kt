/*
 * Builds the modal dialog that asks the user to accept the privacy policy and the service
 * agreement. A logo overlaps the top edge of a bordered panel: both sit in one FrameLayout, and
 * the panel starts 42 below the top of the 84-tall logo. The message links to the policy and
 * agreement pages. The two buttons write their result to AppSettings and pop the dialog.
 */
package app.loading

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.packages.AppInfo
import app.login.PrivacyPolicyPage
import app.login.ServiceAgreementPage
import session.AppSettings
import app.support.applyDividers
import app.context.AppContextHolder
import app.support.createOutlinedButton
import app.support.createRoundedButton
import app.support.exitApp
import app.support.initSdks
import app.text.appendLineBreak
import app.text.build
import transition.createPushEnter
import bitmap.applyStroke
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.createPushTransaction
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.Dimens
import ui.style.DimenCache
import viewext.disableHighlight

class PrivacyAgreementDialog: ElevatedScreen() {
    /**
     * Always true, so the back key never closes the dialog.
     */
    override fun handleBack() = true

    override fun buildContent(root: OverlayFrameLayout) {
        // A clickable root takes taps outside the panel, so they neither close the dialog nor
        // reach the screens below.
        root.isClickable = true
        val frame = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(root), 0))
        ViewHelper.addView(root, frame, frame.layoutParams)
        val panel = ViewFactories.verticalLayout(ViewHelper.wrapContext(ViewHelper.getContext(frame), 0))
        ViewHelper.addView(frame, panel, panel.layoutParams)
        panel.background = GradientDrawable().applyStroke(
            -1,
            DimenCache.DEFAULT.getValue(10),
            DimenCache.DEFAULT.getIntValue(1),
            0x1A000000,
            0f,
            0f,
            Paint.Join.MITER,
            Paint.Cap.BUTT
        )
        val message = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(panel), 0))
        ViewHelper.addView(panel, message, message.layoutParams)
        // Cleared here and assigned again below, once the styled text is built.
        message.text = null
        message.gravity = Gravity.CENTER_HORIZONTAL
        message.setLineSpacing(0f, 1f)
        message.setTextColor(0xFF000000.toInt())
        message.textSize = 14f
        message.disableHighlight()
        message.text = build {
            append("隐私政策和服务协议\n")
            setAbsoluteSize(DimenCache.DEFAULT.getIntDimen(18), false)
            appendLineBreak(DimenCache.DEFAULT.getIntValue(10))
            append("欢迎使用“${AppInfo.appLabel}”！我们非常重视您的个人隐私和隐私保护，在您使用“${AppInfo.appLabel}”服务之前，请您仔细阅读")
            append("《${AppInfo.appLabel}隐私政策》")
            // Opens PrivacyPolicyPage through createPushTransaction; the dialog is not popped, so
            // it is still there when that page closes.
            setClickable(false, 0xFFDC00FF.toInt()) {
                this@PrivacyAgreementDialog.createPushTransaction(PrivacyPolicyPage(), createPushEnter())
            }
            append("和")
            append("《${AppInfo.appLabel}服务协议》")
            // Opens ServiceAgreementPage in the same way.
            setClickable(false, 0xFFDC00FF.toInt()) {
                this@PrivacyAgreementDialog.createPushTransaction(ServiceAgreementPage(), createPushEnter())
            }
            append("，我们严格按照经您同意的各项服务条款使用您的个人信息，以便为您提供更好的服务体验。\n")
            appendLineBreak(DimenCache.DEFAULT.getIntValue(20))
            append("如您同意此政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。")
            setForegroundColor(0xFF7F7F7F.toInt())
        }
        val messageParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        messageParams.gravity = Gravity.CENTER_HORIZONTAL
        LayoutParamsHelper.setAllMargins(messageParams, DimenCache.DEFAULT.getIntValue(15))
        // Replaces the 15 set just above. The logo is 84 tall and the panel starts at 42, so the
        // logo covers the panel's top 42; a margin of 60 leaves 18 between the logo and the text.
        messageParams.topMargin = DimenCache.DEFAULT.getIntValue(60)
        messageParams.bottomMargin = DimenCache.DEFAULT.getIntValue(20)
        message.layoutParams = messageParams
        val row = ViewFactories.linearLayout(ViewHelper.wrapContext(ViewHelper.getContext(panel), 0))
        ViewHelper.addView(panel, row, row.layoutParams)
        row.applyDividers(DimenCache.DEFAULT.getIntValue(20))
        // Each button is 110 wide and Dimens.buttonHeight() tall; applyDividers on the row sets
        // the spacing between them.
        row.createOutlinedButton {
            text = "拒绝"
            setOnClickListener {
                // Clears the show-privacy flag, closes the card, then exits the app only if an
                // activity is attached.
                AppSettings.showPrivacy = false
                // Read before the pop so that exitApp gets the activity the dialog was shown in.
                val activity = activity
                router.popController(this@PrivacyAgreementDialog)
                activity?.let { exitApp(it) }
            }
        }.layoutParams = LinearLayout.LayoutParams(
            DimenCache.DEFAULT.getIntValue(110),
            Dimens.buttonHeight()
        )
        row.createRoundedButton {
            text = "同意"
            setOnClickListener {
                // Clears the same flag as refusing, records the consent and starts the SDKs that
                // wait for it, and leaves the app running.
                AppSettings.showPrivacy = false
                AppSettings.appAgreed = true
                // Runs only after consent is stored, and uses the application context from
                // AppContextHolder rather than this controller's activity.
                initSdks(AppContextHolder.appContext)
                router.popController(this@PrivacyAgreementDialog)
            }
        }.layoutParams = LinearLayout.LayoutParams(
            DimenCache.DEFAULT.getIntValue(110),
            Dimens.buttonHeight()
        )
        // The row's own height equals the button height, and WRAP_CONTENT width lets it be
        // centered under the message.
        val rowParams = LinearLayout.LayoutParams(WRAP_CONTENT, Dimens.buttonHeight())
        rowParams.gravity = Gravity.CENTER_HORIZONTAL
        rowParams.bottomMargin = DimenCache.DEFAULT.getIntValue(15)
        row.layoutParams = rowParams
        val panelParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Half of the logo's 84, so the lower half of the logo lies over the top of the panel.
        panelParams.topMargin = DimenCache.DEFAULT.getIntValue(42)
        panel.layoutParams = panelParams
        val logo = ViewFactory.imageView(ViewHelper.wrapContext(ViewHelper.getContext(frame), 0))
        ViewHelper.addView(frame, logo, logo.layoutParams)
        logo.setImageDrawable(null)
        // Any earlier drawable is cleared first, then the drawable resource is set.
        logo.setImageResource(R.drawable.dialog_logo)
        val logoParams = FrameLayout.LayoutParams(
            DimenCache.DEFAULT.getIntValue(84),
            DimenCache.DEFAULT.getIntValue(84)
        )
        logoParams.gravity = Gravity.CENTER_HORIZONTAL
        logo.layoutParams = logoParams
        val frameParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        frameParams.gravity = Gravity.CENTER_VERTICAL
        LayoutParamsHelper.setAllMargins(frameParams, DimenCache.DEFAULT.getIntValue(30))
        // Replaces the 30 bottom margin set just above. It matches the panel's 42 offset from the
        // top of the frame, so the centered frame balances the part of the logo that sticks out
        // above the panel.
        frameParams.bottomMargin = DimenCache.DEFAULT.getIntValue(42)
        frame.layoutParams = frameParams
    }
}
