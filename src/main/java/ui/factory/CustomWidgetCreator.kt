/*
 * Constructs a new CustomWidget from the given Context every time it is invoked.
 */
package ui.factory

import android.content.Context
import widgets.CustomWidget

internal object CustomWidgetCreator : (Context) -> CustomWidget {
    override fun invoke(context: Context): CustomWidget =
        CustomWidget(context)
}
