/*
 * Open TableRow subclass whose single constructor takes only a Context.
 */
package ui.factories

import android.content.Context
import android.widget.TableRow

open class TableRowView(context: Context) : TableRow(context)
