/*
 * Returns SlidingDrawerCreator, the factory that produces a SlidingDrawer for each Context given.
 */
package ui.factory

import android.content.Context
import android.widget.SlidingDrawer

internal object SlidingDrawerProvider : () -> (Context) -> SlidingDrawer {
    override fun invoke(): (Context) -> SlidingDrawer = SlidingDrawerCreator
}
