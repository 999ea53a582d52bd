/*
 * Widget builders are held as plain function values, which screens call with a context to get a
 * fresh widget.
 */
package ui.factory

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

/**
 * The widget factories the screens build with; each builds a new widget from the context alone.
 */
object ViewFactory {
    /**
     * Each of these five properties holds one lambda, created once with the object.
     */
    val textView: (Context) -> TextView = { context -> TextView(context) }
    val imageView: (Context) -> ImageView = { context -> ImageView(context) }
    val checkBox: (Context) -> CheckBox = { context -> CheckBox(context) }
    val editText: (Context) -> EditText = { context -> EditText(context) }
    val checkedTextView: (Context) -> CheckedTextView = { context -> CheckedTextView(context) }
    /**
     * view and webView are getters, so every read constructs a new provider object.
     */
    val view: (Context) -> View get() = ViewProvider()
    val webView: (Context) -> WebView get() = WebViewProvider()
}
