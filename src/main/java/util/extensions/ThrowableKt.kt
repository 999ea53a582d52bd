/*
 * Produces a stack-trace StringBuilder and detects an UnknownHostException anywhere in a
 * throwable's cause chain, including the throwable itself; a null receiver finds none.
 */
package util.extensions

import app.format.buildString
import app.util.printStackTraceTo
import java.net.UnknownHostException

fun Throwable.stackTraceToString(): StringBuilder {
    return buildString { stream -> printStackTraceTo(stream, this) }
}

// Walks the cause chain looking for an UnknownHostException
fun Throwable?.findUnknownHost(): UnknownHostException? {
    var current: Throwable? = this
    while (current != null) {
        if (current is UnknownHostException) return current
        current = current.cause
    }
    return null
}

fun Throwable?.isUnknownHost(): Boolean = findUnknownHost() != null
