/*
 * Runs drawing between save and restoreToCount, so clips and transforms never outlast it.
 */
package bitmap

import android.graphics.Canvas

inline fun Canvas.withSavedCanvas(function: Canvas.() -> Unit) {
    val restoreToCount = save()
    try {
        function()
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        restoreToCount(restoreToCount)
    }
}
