/*
 * Open AppWidgetHostView subclass whose sole constructor takes just a Context.
 */
package ui.factories

import android.appwidget.AppWidgetHostView
import android.content.Context

open class AppWidgetHostContainer(context: Context) : AppWidgetHostView(context)
