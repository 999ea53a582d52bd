/*
 * Converts between byte arrays and hex text, two characters per byte with the high nibble first,
 * using lazily built digit tables for output.
 */
package app.util

val lowerHexDigits: CharArray
        by lazy { "0123456789abcdef".toCharArray() }

val upperHexDigits: CharArray
        by lazy { "0123456789ABCDEF".toCharArray() }

/**
 * Expects an even-length string of hex digits; an odd trailing character is dropped and invalid
 * characters are not rejected.
 */
fun CharSequence.hexToBytes(): ByteArray {
  val len = length
  val result = ByteArray(len shr 1)
  for (i in result.indices) {
    // Example: 'a' (97) gives 32, (32+10)&0xF = 10; '7' (55) gives -10, which is negative, so 7 is
    // added: (-10+10+7)&0xF = 7.
    val high = this[i shl 1].code - 65
    val low = this[(i shl 1) + 1].code - 65
    // Branch-free digit decoding: digits wrap around to 0..9, letters of either case map to 10..15
    result[i] = ((high + 10 + (high shr 31 and 7) and 0xF shl 4)
            or (low + 10 + (low shr 31 and 7) and 0xF)).toByte()
  }
  return result
}

@JvmOverloads
fun ByteArray.toHex(upper: Boolean = true): StringBuilder {
  val lut = if (upper) upperHexDigits else lowerHexDigits
  val length = size
  val sb = StringBuilder(length shl 1)
  for (v in this) {
    val b = v.toInt() and 0xff
    sb.append(lut[b ushr 4])
    sb.append(lut[b and 0xf])
  }
  return sb
}
