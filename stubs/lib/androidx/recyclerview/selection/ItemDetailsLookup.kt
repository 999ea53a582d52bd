// Stand-in for androidx.recyclerview:recyclerview-selection's ItemDetailsLookup, which no
// registry serves to this build. Written from the app's callers; only the members they use.
package androidx.recyclerview.selection

import android.view.MotionEvent

/**
 * Tells the tracker which item, if any, lies under a touch.
 */
abstract class ItemDetailsLookup<K> {

    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {

        abstract fun getPosition(): Int

        abstract fun getSelectionKey(): K?

        /** True when a tap at e toggles the item's selection even while nothing is selected. */
        open fun inSelectionHotspot(e: MotionEvent): Boolean = false
    }
}
