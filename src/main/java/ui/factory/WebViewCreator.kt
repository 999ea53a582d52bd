/*
 * Creates a new WebView for the given Context each time it is invoked.
 */
package ui.factory

import android.content.Context
import android.webkit.WebView

internal object WebViewCreator : (Context) -> WebView {
    override fun invoke(context: Context): WebView = WebView(
        context
    )
}
