/*
 * Base64 helpers that return null instead of throwing: text is turned into bytes in the given
 * charset before decoding, and any thrown error is printed and becomes null.
 */
package android.util

import java.nio.charset.Charset
import util.extensions.isValidRange
import util.extensions.toBytes

@JvmName("fromBase64")
@JvmOverloads
fun CharSequence?.fromBase64(charset: Charset = Charsets.UTF_8, flags: Int = Base64.DEFAULT): ByteArray? {
	return try {
		// Null or empty input yields null without calling the decoder.
		if (this != null && isNotEmpty()) {
			val text = toBytes(charset)
			Base64.decode(text, 0, text.size, flags)
		} else null
	} catch (e: Throwable) {
		e.printStackTrace()
		null
	}
}

@JvmOverloads
fun ByteArray.toBase64(offset: Int = 0, len: Int = size - offset, flags: Int = Base64.NO_WRAP): ByteArray? {
	return try {
		if (isValidRange(offset, len))
			Base64.encode(this, offset, len, flags)
		else null
	} catch (e: Throwable) {
		e.printStackTrace()
		null
	}
}
