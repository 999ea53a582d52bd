/*
 * Open Gallery subclass built from a Context, with deprecation warnings suppressed.
 */
package ui.factories

import android.content.Context
import android.widget.Gallery

@Suppress("DEPRECATION")
open class GalleryView(context: Context) : Gallery(context)
