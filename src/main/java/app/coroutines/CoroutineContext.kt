/*
 * Defines an immutable set of elements indexed by key, where each element is itself a one-element
 * context. Adding contexts folds the right side's elements into the left one and replaces any
 * element that has the same key.
 */
package app.coroutines

public interface CoroutineContext {

    public fun <R> fold(initial: R, operation: (R, CoroutineElement) -> R): R

    public operator fun <E : CoroutineElement> get(key: KeyType<E>): E?

    public operator fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyContext) return this

        return context.fold(this) { acc, element ->
            acc.minusKey(element.key).let { newContext ->
                if (newContext === EmptyContext) {
                    element
                } else {
                    // the interceptor, if any, is kept as the outermost element
                    val interceptor = newContext[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(newContext, element)
                    } else {
                        val left = newContext.minusKey(ContinuationInterceptor.KEY)
                        if (left === EmptyContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
        }
    }

    public fun minusKey(key: KeyType<*>): CoroutineContext

    public interface KeyType<E : CoroutineElement>

    /**
     * A single element matches keys by equality, folds once, and removing its own key yields
     * EmptyContext.
     */
    public interface CoroutineElement : CoroutineContext {
        @Suppress("UNCHECKED_CAST")
        override operator fun <E : CoroutineElement> get(key: KeyType<E>): E? =
            if (this.key == key) this as E else null

        public val key: KeyType<*>

        override fun <R> fold(initial: R, operation: (R, CoroutineElement) -> R): R =
            operation(initial, this)

        override fun minusKey(key: KeyType<*>): CoroutineContext =
            if (this.key == key) EmptyContext else this
    }
}
