/*
 * Returns the singleton CustomWidgetCreator as a factory from Context to CustomWidget.
 */
package ui.factory

import android.content.Context
import widgets.CustomWidget

internal object CustomWidgetProvider : () -> (Context) -> CustomWidget {
    override fun invoke(): (Context) -> CustomWidget = CustomWidgetCreator
}
