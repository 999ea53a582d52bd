/*
 * Open ImageSwitcher subclass whose only constructor takes a Context alone.
 */
package ui.factories

import android.content.Context
import android.widget.ImageSwitcher

open class ImageSwitcherView(context: Context) : ImageSwitcher(context)
