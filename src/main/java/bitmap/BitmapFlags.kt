package bitmap

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * PublishedApi so public inline functions can read these internal values.
 */
@PublishedApi
internal val flagSet = 1

@PublishedApi
internal val flagClear = 0

/**
 * The colour of dividers that only make space between children: transparent.
 */
@ColorInt
fun defaultDividerColor(): Int = Color.TRANSPARENT
