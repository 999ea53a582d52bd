/*
 * Open GridLayout subclass whose only constructor takes a single Context.
 */
package ui.factories

import android.content.Context
import android.widget.GridLayout

open class GridLayoutView(context: Context) : GridLayout(context)
