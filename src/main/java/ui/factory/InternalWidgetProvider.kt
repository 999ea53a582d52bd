package ui.factory

import android.content.Context
import android.view.View as k0_2

/**
 * Always returns the shared creator; building happens only when it is invoked.
 */
internal object InternalWidgetProvider : () -> (Context) -> k0_2 {
    override fun invoke(): (Context) -> k0_2 = InternalWidgetCreator
}
