/*
 * Returns the singleton MaterialButtonCreator, so buttons are built only when a Context is
 * supplied.
 */
package ui.factory

import android.content.Context
import com.google.android.material.button.MaterialButton

internal object MaterialButtonProvider : () -> (Context) -> MaterialButton {
    override fun invoke(): (Context) -> MaterialButton = MaterialButtonCreator
}
