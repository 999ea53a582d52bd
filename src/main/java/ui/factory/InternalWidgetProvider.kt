/*
 * Returns InternalWidgetCreator, a factory that yields one plain View per Context call.
 */
package ui.factory

import android.content.Context
import android.view.View

internal object InternalWidgetProvider : () -> (Context) -> View {
    override fun invoke(): (Context) -> View = InternalWidgetCreator
}
