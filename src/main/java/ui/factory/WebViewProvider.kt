/*
 * Returns WebViewCreator, deferring WebView construction until a Context is passed.
 */
package ui.factory

import android.content.Context
import android.webkit.WebView

internal object WebViewProvider : () -> (Context) -> WebView {
    override fun invoke(): (Context) -> WebView = WebViewCreator
}
