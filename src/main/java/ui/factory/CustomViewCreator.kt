/*
 * Creates a new CustomView for the supplied Context on each call.
 */
package ui.factory

import android.content.Context
import views.CustomView

internal object CustomViewCreator : (Context) -> CustomView {
    override fun invoke(context: Context): CustomView = CustomView(context)
}
