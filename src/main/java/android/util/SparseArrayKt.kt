/*
 * Adds extension helpers to SparseArrayCompat that read values by index or fill a missing key on
 * demand. Any Throwable from the caller's lambda is caught and its stack trace printed, and the
 * helper then continues or returns a fallback value.
 */
package android.util

import androidx.collection.SparseArrayCompat

fun <T> SparseArrayCompat<T>.all(predicate: (T) -> Boolean): Boolean {
    var i = 0
    val size = this.size()
    while (i < size) {
        try {
            if (!predicate(this.valueAt(i))) return false
        } catch (e: Throwable) {
            e.printStackTrace()
            // A throwing predicate counts as a failed match, so all returns false.
            return false
        }
        i++
    }
    return true
}
inline fun <T> SparseArrayCompat<T>.forEachValue(block: (T) -> Unit) {
    for (index in 0 until size()) {
        try {
            block(this.valueAt(index))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
inline fun <T> SparseArrayCompat<T>.getOrPut(key: Int, init: (Int) -> T): T? {
    var value: T? = get(key)
    if (value == null) {
        try {
            val answer = init(key)
            // A null from init is not stored, so the result stays null and a later call runs init
            // again.
            if (answer != null) {
                put(key, answer)
                value = answer
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return value
}
