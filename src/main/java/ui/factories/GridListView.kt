package ui.factories

import android.content.Context
import android.widget.GridView

/** [GridView] (AdapterView grid). */
open class GridListView(context: Context) : GridView(context)
