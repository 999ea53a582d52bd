/*
 * Represents the context with no elements: lookups return null, folds return the initial value
 * unchanged, and adding a context returns that context itself, so it is the identity for plus.
 */
package app.coroutines

import app.coroutines.CoroutineContext.CoroutineElement
import app.coroutines.CoroutineContext.KeyType
import java.io.Serializable

internal object EmptyContext : CoroutineContext, Serializable {
    override fun <E : CoroutineElement> get(key: KeyType<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineElement) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: KeyType<*>): CoroutineContext = this
    override fun toString(): String = "EmptyCoroutineContext"
    override fun hashCode(): Int = 0
}
