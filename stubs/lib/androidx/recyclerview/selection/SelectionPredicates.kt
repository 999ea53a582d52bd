// Stand-in for androidx.recyclerview:recyclerview-selection's SelectionPredicates, which no
// registry serves to this build. Written from the app's callers; only the members they use.
package androidx.recyclerview.selection

object SelectionPredicates {

    /** Any key may be selected or deselected, and several at once. */
    @JvmStatic
    fun <K> createSelectAnything(): SelectionTracker.SelectionPredicate<K> =
        object : SelectionTracker.SelectionPredicate<K>() {
            override fun canSetStateForKey(key: K, nextState: Boolean): Boolean = true

            override fun canSelectMultiple(): Boolean = true
        }
}
