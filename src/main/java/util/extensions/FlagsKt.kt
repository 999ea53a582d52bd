/*
 * True only when every bit of flag is set: 6 hasFlag 2 is true, 6 hasFlag 3 is false.
 */
package util.extensions

internal infix fun Int.hasFlag(flag: Int): Boolean = this and flag == flag
