// Stand-in for androidx.recyclerview:recyclerview-selection's ItemKeyProvider, which no registry
// serves to this build. Written from the app's callers; only the members they use.
package androidx.recyclerview.selection

/**
 * Maps adapter positions to selection keys and back. A missing key is null; a missing position is
 * RecyclerView.NO_POSITION (-1).
 */
abstract class ItemKeyProvider<K>(val scope: Int) {

    abstract fun getKey(position: Int): K?

    abstract fun getPosition(key: K): Int

    companion object {
        /** Every key of the data set can be mapped at any time. */
        const val SCOPE_MAPPED = 0

        /** Only keys of items laid out or cached by the RecyclerView can be mapped. */
        const val SCOPE_CACHED = 1
    }
}
