/*
 * Open ActionMenuView subclass constructed from only a Context, so other classes may extend it.
 */
package ui.factories

import android.content.Context
import android.widget.ActionMenuView

open class ActionMenuLayout(context: Context) : ActionMenuView(context)
