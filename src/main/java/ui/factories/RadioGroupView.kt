/*
 * Open RadioGroup subclass whose single constructor takes only a Context.
 */
package ui.factories

import android.content.Context
import android.widget.RadioGroup

open class RadioGroupView(context: Context) : RadioGroup(context)
