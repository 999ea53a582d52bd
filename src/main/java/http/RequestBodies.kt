package http

import okhttp3.FormBody
import okhttp3.RequestBody
import okio.Buffer

/**
 * The body written out as UTF-8 text; null for no body or when writing it fails.
 */
val RequestBody?.bodyText: String?
    get() = this?.let {
        try {
            Buffer().also { buffer -> it.writeTo(buffer) }.readUtf8()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

/**
 * Decoded names and values; a repeated name keeps its last value.
 */
fun FormBody.formFields(): HashMap<String, String> {
    val map = hashMapOf<String, String>()
    for (i in 0 until size) {
        map[name(i)] = value(i)
    }
    return map
}
