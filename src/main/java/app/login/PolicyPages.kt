/*
 * Shows the privacy policy and the service agreement as scrollable text pages. PolicyTextPage
 * builds the shared body in buildBody: a padded, black, 16sp text view inside a scroll view,
 * filled from the subclass's bodyText. Each subclass supplies only a title and a body string. Both
 * bodies put the app label, read through appLabel, into their heading.
 */
package app.login

import android.widget.FrameLayout
import android.widget.TextView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import app.controller.AbsTextController
import app.packages.AppInfo
import app.support.UiBuilders
import ui.factories.OverlayFrameLayout
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache

/**
 * A page of plain text under a title bar with a back button.
 */
abstract class PolicyTextPage : AbsTextController() {
    protected abstract val bodyText: CharSequence

    /**
     * A missing label becomes an empty string, so the heading reads 《隐私政策》 rather than showing
     * null.
     */
    protected val appLabel: CharSequence get() = AppInfo.appLabel ?: ""

    override fun buildBody(o: OverlayFrameLayout) {
        UiBuilders.createScrollView(o) {
            val view = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(this), 0))
            // The view is first added with the factory's own params. The params set at the end of
            // this block replace them with full width, wrapped height and a top margin.
            ViewHelper.addView(this, view, view.layoutParams)
            val padding = DimenCache.DEFAULT.getIntValue(15)
            view.setPadding(padding, padding, padding, padding)
            view.textSize = 16f
            view.setTextColor(0xFF000000.toInt())
            view.setLineSpacing(DimenCache.DEFAULT.getValue(5), 1.0f)
            view.text = bodyText
            val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            LayoutParamsHelper.setTopMargin(params, DimenCache.DEFAULT.getIntValue(10))
            view.layoutParams = params
        }
    }
}

/**
 * 隐私政策, opened from the consent card and the about page.
 */
class PrivacyPolicyPage : PolicyTextPage() {
    override val titleText: CharSequence get() = "隐私政策"

    /**
     * A getter, so the label is read again each time the body is built.
     */
    override val bodyText: CharSequence
        get() = "《${appLabel}隐私政策》\n\n我们非常重视您的个人隐私和隐私保护，严格按照经您同意的各项服务条款使用您的个人信息，以便为您提供更好的服务体验，并尽全力保护您的个人信息安全。"
}

/**
 * 用户协议, opened from the consent card and the about page.
 */
class ServiceAgreementPage : PolicyTextPage() {
    override val titleText: CharSequence get() = "用户协议"

    override val bodyText: CharSequence
        get() = "《${appLabel}服务协议》\n\n使用“${appLabel}”服务之前，请您仔细阅读本协议。点击“同意”即表示您同意按照本协议的各项服务条款使用我们的产品和服务。"
}
