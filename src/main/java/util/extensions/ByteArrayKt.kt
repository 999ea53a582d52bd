/*
 * Decodes byte ranges into strings, either whole or stopping at the first NUL, and builds byte
 * arrays through a stream; each helper returns null instead of throwing, and prints any caught
 * exception.
 */
package util.extensions

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

internal fun ByteArray.isValidRange(offset: Int, length: Int): Boolean {
    // Null or empty arrays and zero-length ranges are rejected, so decoding an empty array yields
    // null.
    return isNotNullOrEmpty && offset >= 0 && length > 0 && offset + length <= size
}

// Returns the written bytes only when the callback reports success
internal inline fun buildByteArray(
    size: Int = 32,
    callback: ByteArrayOutputStream.() -> Boolean
): ByteArray? {
    var result: ByteArray? = null
    runCatching {
        ByteArrayOutputStream(size).let { stream ->
            if (callback(stream))
                result = stream.toByteArray()
        }
    }.onFailure {
        it.printStackTrace()
    }
    return result
}

// Decodes up to the first NUL byte within the range
fun ByteArray.decodeCString(
    offset: Int = 0,
    length: Int = size - offset,
    charset: Charset = Charsets.UTF_8
): String? {
    var result: String? = null
    runCatching {
        if (isValidRange(offset, length)) {
            for (i in offset until offset + length) {
                if (this[i] == 0.toByte()) {
                    // The non-local return leaves the runCatching lambda at once; e.g. for bytes
                    // 65, 66, 0 at offset 0, the NUL at index 2 gives a 2-byte string.
                    return String(this, offset, i - offset, charset)
                }
            }
            // No NUL was found in the range, so the whole range is decoded.
            result = String(this, offset, length, charset)
        }
    }.onFailure {
        it.printStackTrace()
    }
    return result
}

fun ByteArray.toCString(): String? = decodeCString()

@JvmName("toString")
fun ByteArray.decodeString(
    offset: Int = 0,
    length: Int = size - offset,
    charset: Charset = Charsets.UTF_8
): String? {
    var result: String? = null
    runCatching {
        if (isValidRange(offset, length))
            result = String(this, offset, length, charset)
    }.onFailure {
        it.printStackTrace()
    }
    return result
}

fun ByteArray.toText(): String? = decodeString()
