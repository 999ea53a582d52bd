// Stand-in for androidx.recyclerview:recyclerview-selection's SelectionTracker, which no registry
// serves to this build. Written from the app's callers; only the members they use.
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the selected keys of a RecyclerView. A tap on an item's hotspot, or any tap on an item
 * while something is selected, toggles it; a long press selects it. Keys whose items leave the
 * adapter are dropped from the selection.
 */
class SelectionTracker<K> private constructor(
    val selectionId: String,
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val storage: StorageStrategy<K>,
    private val predicate: SelectionPredicate<K>,
) {
    /** The live selection; copy it (toList) to keep a snapshot. */
    val selection = Selection<K>()
    private val observers = ArrayList<SelectionObserver<K>>()

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    fun hasSelection(): Boolean = !selection.isEmpty()

    fun isSelected(key: K?): Boolean = selection.contains(key)

    private fun select(key: K): Boolean {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false
        if (!predicate.canSelectMultiple()) {
            selection.keys.toList().forEach { setState(it, false) }
        }
        return setState(key, true).also { notifyChanged() }
    }

    private fun deselect(key: K): Boolean {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false
        return setState(key, false).also { notifyChanged() }
    }

    private fun setState(key: K, selected: Boolean): Boolean {
        val changed = if (selected) selection.keys.add(key) else selection.keys.remove(key)
        if (changed) {
            val position = keyProvider.getPosition(key)
            if (position != RecyclerView.NO_POSITION) {
                recyclerView.adapter?.notifyItemChanged(position)
            }
        }
        return changed
    }

    private fun notifyChanged() {
        observers.toList().forEach { it.onSelectionChanged() }
    }

    /** Drops the keys the adapter no longer holds. */
    private fun pruneMissingKeys() {
        val missing = selection.keys.filter { keyProvider.getPosition(it) == RecyclerView.NO_POSITION }
        if (missing.isNotEmpty()) {
            selection.keys.removeAll(missing.toSet())
            notifyChanged()
        }
    }

    private fun attach() {
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val details = detailsLookup.getItemDetails(e) ?: return false
                val key = details.getSelectionKey() ?: return false
                if (!hasSelection() && !details.inSelectionHotspot(e)) return false
                return if (isSelected(key)) deselect(key) else select(key)
            }

            override fun onLongPress(e: MotionEvent) {
                val key = detailsLookup.getItemDetails(e)?.getSelectionKey() ?: return
                select(key)
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                // The touch still reaches the item's own views.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = pruneMissingKeys()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = pruneMissingKeys()
        })
    }

    abstract class SelectionObserver<K> {
        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean

        abstract fun canSelectMultiple(): Boolean
    }

    /**
     * Build after the RecyclerView has its adapter: the tracker watches that adapter.
     */
    class Builder<K>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val storage: StorageStrategy<K>,
    ) {
        private var predicate: SelectionPredicate<K> = SelectionPredicates.createSelectAnything()

        fun withSelectionPredicate(predicate: SelectionPredicate<K>): Builder<K> = apply {
            this.predicate = predicate
        }

        fun build(): SelectionTracker<K> =
            SelectionTracker(selectionId, recyclerView, keyProvider, detailsLookup, storage, predicate)
                .apply { attach() }
    }
}
