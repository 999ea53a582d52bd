/*
 * Creates a new MaterialButton for the given Context on each call, with no XML attributes.
 */
package ui.factory

import android.content.Context
import com.google.android.material.button.MaterialButton

internal object MaterialButtonCreator : (Context) -> MaterialButton {
    override fun invoke(context: Context): MaterialButton =
        MaterialButton(
            context
        )
}
