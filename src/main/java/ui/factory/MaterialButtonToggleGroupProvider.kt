/*
 * Returns MaterialButtonToggleGroupCreator, a factory that yields a new, empty toggle group each
 * time it is called.
 */
package ui.factory

import android.content.Context
import com.google.android.material.button.MaterialButtonToggleGroup

internal object MaterialButtonToggleGroupProvider :
    () -> (Context) -> MaterialButtonToggleGroup {
    override fun invoke(): (Context) -> MaterialButtonToggleGroup =
        MaterialButtonToggleGroupCreator
}
