/*
 * Open TableLayout subclass built from a Context, without an AttributeSet.
 */
package ui.factories

import android.content.Context
import android.widget.TableLayout

open class TableLayoutView(context: Context) : TableLayout(context)
