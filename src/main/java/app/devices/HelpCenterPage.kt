/*
 * Hosts a WebView under the title bar that loads a fixed help page, with JavaScript on and the
 * cache off. Back presses move through the web history first, and super.handleBack runs only when
 * goBackIfPossible does not return true. webView is assigned at the end of buildBody, so before
 * that every back press goes straight to super.
 */
package app.devices

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import app.controller.AbsTextController
import app.web.LoadTrackingWebViewClient
import app.web.LoggingWebChromeClient
import app.web.goBackIfPossible
import app.web.removeJsInterfaces
import ui.factories.OverlayFrameLayout
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.Dimens
import util.extensions.ifNullOrBlankDefault

class HelpCenterPage : AbsTextController() {

    private var webView: WebView? = null

    override fun handleBack(): Boolean {
        return webView?.goBackIfPossible() == true || super.handleBack()
    }

    override val titleText get() = title
    private val title = "帮助中心"


    override fun buildBody(o: OverlayFrameLayout) {
        val web = ViewFactory.webView.invoke(
            ViewHelper.wrapContext(ViewHelper.getContext(o), 0)
        )
        ViewHelper.addView(o, web, web.layoutParams)
        web.webViewClient = LoadTrackingWebViewClient()
        web.webChromeClient = object : LoggingWebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                // This reads view.title rather than the title parameter. A null or blank title
                // falls back to the page's fixed label.
                getTitleView()?.text = view.title.ifNullOrBlankDefault {
                    "帮助中心"
                }
            }
        }
        // The JS interfaces are removed before JavaScript is enabled and before any URL loads.
        web.removeJsInterfaces()
        val settings: WebSettings = web.settings
        settings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes the WebView skip its cache and load from the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        web.loadUrl("https://login.helpcenter.example/helpcenter/#/android/line")
        web.layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        ).apply {
            topMargin = Dimens.titleBarHeight()
        }
        webView = web
    }

}
