/*
 * Encodes a string with a given charset and splits it on a regex pattern string.
 */
package util.extensions

import java.nio.charset.Charset

internal fun String.toBytes(charset: Charset): ByteArray = toByteArray(charset)

internal fun String.splitByRegex(regex: String): List<String> = regex.toRegex().split(this)
