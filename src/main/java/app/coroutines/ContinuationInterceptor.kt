/*
 * Declares an element that wraps and releases continuations. Its lookups and removals also accept
 * AbstractKey keys whose base key matches this element's key.
 */
package app.coroutines

import app.coroutines.CoroutineContext.CoroutineElement
import app.coroutines.CoroutineContext.KeyType

public interface ContinuationInterceptor : CoroutineElement {
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    public fun releaseInterceptedContinuation(continuation: Continuation<*>)

    @Suppress("UNCHECKED_CAST")
    override operator fun <E : CoroutineElement> get(key: KeyType<E>): E? =
        if (key is AbstractKey<*, *>) {
            if (key.matchesKey(this.key)) {
                key.castElement(this) as? E
            } else {
                null
            }
        } else {
            // Plain keys match by identity only.
            if (KEY === key) this as E else null
        }

    override fun minusKey(key: KeyType<*>): CoroutineContext {
        return when {
            // An AbstractKey removes the interceptor only if its cast accepts this instance; a
            // plain key must be KEY itself.
            key is AbstractKey<*, *> -> if (key.matchesKey(this.key) && key.castElement(this) != null) {
                EmptyContext
            } else {
                this
            }
            KEY === key -> EmptyContext
            else -> this
        }
    }

    public companion object KEY : KeyType<ContinuationInterceptor>
}
