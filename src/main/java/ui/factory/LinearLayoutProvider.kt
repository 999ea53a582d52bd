/*
 * Returns LinearLayoutCreator typed as a plain LinearLayout factory, which still produces vertical
 * LinearLayoutViews.
 */
package ui.factory

import android.content.Context
import android.widget.LinearLayout

internal object LinearLayoutProvider : () -> (Context) -> LinearLayout {
    override fun invoke(): (Context) -> LinearLayout = LinearLayoutCreator
}
