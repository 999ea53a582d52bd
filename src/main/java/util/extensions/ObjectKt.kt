/*
 * Reads an object's class names, compares exact runtime classes (a subclass never matches) and
 * hashes null as 0.
 */
package util.extensions

internal fun Any.className(): String = javaClass.name

internal fun Any?.hashCodeOrZero(): Int = this?.hashCode() ?: 0

internal fun Any.simpleClassName(): String = javaClass.simpleName

internal fun isSameClass(left: Any, right: Any): Boolean = left.javaClass == right.javaClass
