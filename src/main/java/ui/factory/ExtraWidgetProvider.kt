/*
 * Returns the singleton ExtraWidgetCreator as the factory for ExtraWidget instances.
 */
package ui.factory

import android.content.Context
import extrawidgets.ExtraWidget

internal object ExtraWidgetProvider : () -> (Context) -> ExtraWidget {
    override fun invoke(): (Context) -> ExtraWidget = ExtraWidgetCreator
}
