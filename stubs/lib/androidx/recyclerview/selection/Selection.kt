// Stand-in for androidx.recyclerview:recyclerview-selection's Selection, which no registry serves
// to this build. Written from the app's callers; only the members they use.
package androidx.recyclerview.selection

/**
 * The selected keys, in the order they were selected.
 */
class Selection<K> internal constructor() : Iterable<K> {

    internal val keys = LinkedHashSet<K>()

    fun contains(key: K?): Boolean = key != null && keys.contains(key)

    fun size(): Int = keys.size

    fun isEmpty(): Boolean = keys.isEmpty()

    override fun iterator(): Iterator<K> = keys.toList().iterator()
}
