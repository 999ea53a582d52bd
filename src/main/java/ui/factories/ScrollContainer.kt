/*
 * Open ScrollView subclass whose only constructor takes a Context alone.
 */
package ui.factories

import android.content.Context
import android.widget.ScrollView

open class ScrollContainer(context: Context) : ScrollView(context)
