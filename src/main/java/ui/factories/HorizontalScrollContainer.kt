/*
 * Open HorizontalScrollView subclass constructed from a Context without an AttributeSet.
 */
package ui.factories

import android.content.Context
import android.widget.HorizontalScrollView

open class HorizontalScrollContainer(context: Context) : HorizontalScrollView(context)
