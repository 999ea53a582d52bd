/*
 * Creates a new MaterialButtonToggleGroup for the given Context on each call, and it starts with
 * no child buttons.
 */
package ui.factory

import android.content.Context
import com.google.android.material.button.MaterialButtonToggleGroup

internal object MaterialButtonToggleGroupCreator : (Context) -> MaterialButtonToggleGroup {
    override fun invoke(context: Context): MaterialButtonToggleGroup =
        MaterialButtonToggleGroup(
            context
        )
}
