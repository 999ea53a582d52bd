/*
 * Null-tolerant emptiness and blankness checks plus prefix, suffix and conversion helpers; the
 * editing helpers go through toStringBuilder, so a StringBuilder receiver is changed and returned
 * in place while other inputs are copied.
 */
package util.extensions

import java.nio.charset.Charset

fun CharSequence?.isNotNullOrEmpty(): Boolean = !(this == null || this.isEmpty())

fun CharSequence?.isNotNullOrBlank(): Boolean = !(this == null || this.isBlank())

/**
 * Whitespace-only text counts as blank, so "  " also takes the default.
 */
fun <T : R, R : CharSequence> T?.ifNullOrBlankDefault(defaultValue: () -> R): R {
    return if (this == null || this.isBlank())
        defaultValue()
    else this
}

fun CharSequence.removePrefix(prefix: CharSequence): CharSequence {
    // Either side being empty, or a prefix longer than the receiver, returns the receiver
    // unchanged.
    if (isEmpty() || prefix.isEmpty() || prefix.length > length) return this
    // Compare first so a StringBuilder receiver is left untouched on mismatch
    for (i in prefix.length - 1 downTo 0) {
        if (this[i] != prefix[i]) return this
    }
    val builder = toStringBuilder()
    builder.delete(0, prefix.length)
    return builder
}

fun CharSequence.appendIfMissing(postfix: CharSequence): CharSequence {
    if (postfix.isNotEmpty() && !endsWith(postfix)) {
        // e.g. "a/b" with "/" becomes "a/b/", while "a/" is returned as is.
        return toStringBuilder().append(postfix)
    }
    return this
}

fun CharSequence.toBytes(charset: Charset): ByteArray {
    return asString().toByteArray(charset)
}

// Reuses the receiver when it already is a StringBuilder
internal fun CharSequence.toStringBuilder(): StringBuilder = when {
    this is StringBuilder -> this
    isEmpty() -> StringBuilder()
    else -> StringBuilder(this)
}

internal fun CharSequence.asString(): String = if (this is String) this else toString()
