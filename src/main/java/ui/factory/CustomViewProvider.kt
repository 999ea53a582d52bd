/*
 * Returns CustomViewCreator itself, and each later call on it yields a separate CustomView.
 */
package ui.factory

import android.content.Context
import views.CustomView

internal object CustomViewProvider : () -> (Context) -> CustomView {
    override fun invoke(): (Context) -> CustomView = CustomViewCreator
}
