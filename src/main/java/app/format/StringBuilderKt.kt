/*
 * Extends StringBuilder with trimming, repeating and an OutputStream view that writes into it.
 */
package app.format

import util.extensions.toCharArray
import java.io.OutputStream

fun StringBuilder.trimStartWhile(predicate: (Char) -> Boolean): StringBuilder {
    while (isNotEmpty()) {
        if (predicate(get(0))) {
            deleteCharAt(0)
        } else {
            break
        }
    }
    return this
}

fun StringBuilder.asOutputStream(): OutputStream {
    return object : OutputStream() {
        /**
         * Each written int becomes one char by its numeric value, with no charset decoding, so
         * multi-byte UTF-8 input yields one char per byte.
         */
        override fun write(i: Int) {
            append(i.toChar())
        }

        override fun toString(): String {
            return this@asOutputStream.toString()
        }
    }
}

fun StringBuilder.appendRepeated(c: Char, times: Int): StringBuilder {
    if (times > 0) {
        append(c.toCharArray(times))
    }
    return this
}

/**
 * Exceptions from the callback are printed and swallowed; the builder keeps whatever was written
 * before the failure.
 */
inline fun buildString(callback: (OutputStream) -> Unit): StringBuilder {
    return StringBuilder().also {
        runCatching { callback(it.asOutputStream()) }
            .onFailure { it.printStackTrace() }
    }
}
