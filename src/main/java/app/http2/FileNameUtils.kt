/*
 * Passes this string, cd and mime to Android's URLUtil.guessFileName and returns its guess.
 */
package app.http2

import android.webkit.URLUtil

fun String.guessFileName(cd: String? = null, mime: String? = null): String {
    return URLUtil.guessFileName(this, cd, mime)
}
