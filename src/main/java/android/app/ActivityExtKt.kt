/*
 * Small Activity and window helpers. It provides an orientation mapping and window-flag and
 * soft-input wrappers that do nothing when the window is null. It also provides two calls that
 * catch any Throwable, print its stack trace and return a Boolean for success instead of throwing.
 */
package android.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import ui.factory.hasFlags
import kotlinx.reflect.setFieldValue
import kotlin.jvm.JvmOverloads

// Maps an ActivityInfo screen orientation to the matching Configuration orientation.
fun Int.toScreenOrientation(): Int {
    // Only the four fixed landscape and portrait values map to an orientation. Sensor, user,
    // unspecified and every other value give ORIENTATION_UNDEFINED.
    return when (this) {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> Configuration.ORIENTATION_LANDSCAPE
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> Configuration.ORIENTATION_PORTRAIT
        else -> Configuration.ORIENTATION_UNDEFINED
    }
}

@JvmOverloads
fun Activity.hasWindowFlag(flags: Int): Boolean {
    // A null window gives false instead of throwing.
    return window?.hasFlags(flags) == true
}

fun Activity.setSoftInputMode(softInputAdjust: Int?) {
    // A null mode is passed as 0, the unspecified state and adjust mode.
    window?.setSoftInputMode(softInputAdjust ?: 0)
}

fun setHiddenApiWarningShown(shown: Boolean): Boolean {
    return try {
        // Below API 28 nothing is written, yet the function still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val activityThread = ActivityThread.currentActivityThread()
            // Writes the private mHiddenApiWarningShown field of the current ActivityThread by
            // reflection. Any failure, such as a missing field, lands in the catch and gives
            // false.
            activityThread.setFieldValue(
                ActivityThread::class.java, "mHiddenApiWarningShown", shown
            )
        }
        true
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

fun Activity.startActivityForResultSafely(
    requestCode: Int, intent: Intent, options: Bundle? = null
): Boolean {
    return try {
        startActivityForResult(intent, requestCode, options)
        true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        false
    }
}
