/*
 * Builds MaxLengthFilter instances that cap a TextView's text length and report the
 * exceeded-length message. createCaptchaLimit and createMobileLimit fix the cap at 4 and 11
 * characters.
 */
package app.support

import android.widget.TextView
import app.context.AppContextHolder
import app.text.MaxLengthFilter
import app.util.runSafely1
import cn.xczx.wojiasu.R
import ui.style.getStringOrNull

fun createCaptchaLimit(
  textView: TextView,
  callback: ((CharSequence) -> Unit)?
): MaxLengthFilter {
  return createLengthLimit(textView, 4, callback)
}

fun createLengthLimit(
  textView: TextView,
  maxLength: Int,
  callback: ((CharSequence) -> Unit)?
): MaxLengthFilter {
  // Falls back to the application context when the view has none.
  val context = textView.context ?: AppContextHolder.appContext
  // A missing string resource leaves the message empty.
  val message = context.getStringOrNull(R.string.error_exceed_length_limit).orEmpty()
  // Without a callback, the filter gets the message itself and 2000L. With one, the filter gets
  // null and 0L, and the message goes to the callback through runSafely1.
  return if (callback == null) {
    MaxLengthFilter(textView, maxLength, message, 2_000L)
  } else {
    MaxLengthFilter(textView, maxLength, null, 0L) { callback.runSafely1(message) }
  }
}

fun createMobileLimit(
  textView: TextView,
  callback: ((CharSequence) -> Unit)?
): MaxLengthFilter {
  return createLengthLimit(textView, 11, callback)
}
