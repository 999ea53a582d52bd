/*
 * Small array helpers for indexed folding, bounds-checked lookup and filling char arrays, plus
 * null-or-empty tests for byte arrays.
 */
package util.extensions

/**
 * Threads the result through each element in index order, and an empty array returns initial; e.g.
 * folding [2, 3] with r + i * t from 0 gives 0 and then 3.
 */
internal inline fun <R, T> Array<T>.foldIndexed(initial: R, accumulator: (R, Int, T) -> R): R {
    var result = initial
    forEachIndexed { index, t ->
        result = accumulator(result, index, t)
    }
    return result
}

internal fun Char.toCharArray(size: Int): CharArray = CharArray(this, size)

internal fun CharArray(value: Char, size: Int): CharArray = CharArray(size) { value }

internal fun <T> Array<T>.forEachElement(callback: (T) -> Unit) {
    forEach(callback)
}

internal inline fun <T> Array<T>.getOrNull(index: Int): T? = if (index >= 0 && index < size) this[index] else null

internal val ByteArray?.isNotNullOrEmpty: Boolean
    inline get() = this != null && isNotEmpty()

internal val ByteArray?.isNullOrEmpty: Boolean
    inline get() = this == null || isEmpty()
