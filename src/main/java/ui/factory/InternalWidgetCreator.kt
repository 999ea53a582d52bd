package ui.factory

import android.content.Context
import android.view.View as k0_2

/**
 * Stateless; each call constructs a new instance with only the context supplied.
 */
internal object InternalWidgetCreator : (Context) -> k0_2 {
    override fun invoke(context: Context): k0_2 =
        k0_2(context)
}
