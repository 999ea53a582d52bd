/*
 * Open LinearLayout subclass built from a Context, without an AttributeSet.
 */
package ui.factories

import android.content.Context
import android.widget.LinearLayout

open class LinearLayoutView(context: Context) : LinearLayout(context)
