package app.coroutines

import app.coroutines.CoroutineContext.CoroutineElement
import app.coroutines.CoroutineContext.KeyType

public abstract class AbstractKey<B : CoroutineElement, E : B>(
    baseKey: KeyType<B>,
    private val safeCast: (CoroutineElement) -> E?
) : KeyType<E> {

    /**
     * This collapses chains of keys, so every derived key points at the root base key.
     */
    private val topKey: KeyType<*> = if (baseKey is AbstractKey<*, *>) baseKey.topKey else baseKey

    /** Checks if current key is equals [key] or [topKey] is equals [key]. */
    public fun matchesKey(key: KeyType<*>): Boolean = key === this || key === topKey

    /**
     * Returns null when the element is not of this key's type.
     */
    public fun castElement(element: CoroutineElement): E? = safeCast(element)
}
