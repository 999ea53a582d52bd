/*
 * Constructs a new ExtraWidget bound to the supplied Context on each invocation.
 */
package ui.factory

import android.content.Context
import extrawidgets.ExtraWidget

internal object ExtraWidgetCreator : (Context) -> ExtraWidget {
    override fun invoke(context: Context): ExtraWidget =
        ExtraWidget(context)
}
