/*
 * Creates a SlidingDrawer and passes a null AttributeSet, because the class has no constructor
 * that takes only a Context.
 */
package ui.factory

import android.content.Context
import android.widget.SlidingDrawer

internal object SlidingDrawerCreator : (Context) -> SlidingDrawer {
    override fun invoke(context: Context): SlidingDrawer =
        SlidingDrawer(
            context, null
        )
}
