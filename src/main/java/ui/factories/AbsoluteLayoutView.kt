/*
 * Open AbsoluteLayout subclass built from a Context alone, with deprecation warnings suppressed.
 */
package ui.factories

import android.content.Context
import android.widget.AbsoluteLayout

@Suppress("DEPRECATION")
open class AbsoluteLayoutView(context: Context) : AbsoluteLayout(context)
