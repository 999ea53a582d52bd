/*
 * A NestedScrollView subclass, open for extension, built from a Context alone and adding nothing
 * of its own.
 */
package scroll

import android.content.Context
import androidx.core.widget.NestedScrollView

open class ScrollContainer(ctx: Context) : NestedScrollView(ctx)
