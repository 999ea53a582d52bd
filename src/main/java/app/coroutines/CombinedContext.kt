/*
 * Stores a context as a left-leaning chain in which each node holds one element plus everything
 * added before it, and the innermost left is a single element, never EmptyContext. Lookups, folds
 * and removals walk this chain from the outermost node inward. Equality ignores order because it
 * compares sizes and membership.
 */
package app.coroutines

import app.coroutines.CoroutineContext.CoroutineElement
import app.coroutines.CoroutineContext.KeyType
import java.io.Serializable

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineElement
) : CoroutineContext, Serializable {

    private fun contains(element: CoroutineElement): Boolean {
        return get(element.key) == element
    }

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // the innermost left side of a chain is a single element
                return contains(next as CoroutineElement)
            }
        }
    }

    /**
     * Starts at 2 because every node holds its element plus at least one on the left, so a chain
     * of three elements counts 2, then 3.
     */
    private fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun <E : CoroutineElement> get(key: KeyType<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineElement) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * Returns the same instance when the key is absent, and collapses to the bare element when
     * removing leaves the left side empty: a chain of A and B minus A's key gives B.
     */
    override fun minusKey(key: KeyType<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    /**
     * Sums the element hashes, so the result ignores order, as equals does.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
