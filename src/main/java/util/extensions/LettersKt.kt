/*
 * Builds a string of one character repeated count times, e.g. '-' with 3 gives "---".
 */
package util.extensions

private val uppercaseLetters: CharArray by lazy { "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray() }

private val lowercaseLetters: CharArray by lazy { "abcdefghijklmnopqrstuvwxyz".toCharArray() }

internal fun Char.repeatString(count: Int): String = String(toCharArray(count))
