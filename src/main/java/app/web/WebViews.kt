package app.web

import android.graphics.Bitmap
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import session.AppLogger

private const val TAG = "WebView"

/**
 * Logs each page load's start, end and main-frame errors; navigation stays in the WebView.
 */
open class LoadTrackingWebViewClient : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        AppLogger.log(TAG, "开始加载 $url")
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        AppLogger.log(TAG, "加载完成 $url")
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) {
            AppLogger.log(TAG, "加载失败 ${request.url} ${error.errorCode} ${error.description}")
        }
    }
}

/**
 * Sends the page's console output to the log.
 */
open class LoggingWebChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        AppLogger.log(TAG, "${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}

/**
 * Steps back in the history when there is one; the result says whether it did.
 */
fun WebView.goBackIfPossible(): Boolean = canGoBack().also { if (it) goBack() }

/**
 * Removes the bridges that older system WebViews add on their own and that pages could reach
 * from script.
 */
fun WebView.removeJsInterfaces() {
    removeJavascriptInterface("searchBoxJavaBridge_")
    removeJavascriptInterface("accessibility")
    removeJavascriptInterface("accessibilityTraversal")
}
