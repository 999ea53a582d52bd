/*
 * Open RelativeLayout subclass constructed from a Context without an AttributeSet.
 */
package ui.factories

import android.content.Context
import android.widget.RelativeLayout

open class RelativeLayoutView(context: Context) : RelativeLayout(context)
