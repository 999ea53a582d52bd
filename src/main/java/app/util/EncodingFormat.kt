/*
 * Names three byte encodings: raw binary, hexadecimal text, Base64.
 */
package app.util

@Suppress("unused")
enum class EncodingFormat {
  Binary,
  Hex,
  Base64
}
