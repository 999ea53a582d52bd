/*
 * Maps true to 1 and false to 0.
 */
package util.extensions

internal fun Boolean.toInt(): Int = if (this) 1 else 0
