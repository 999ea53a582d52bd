package android.app

import android.Manifest
import androidx.annotation.RequiresPermission

/**
 * Safely starts this [Service] as a foreground service.
 *
 * @return true if the service was started in the foreground, false if starting it failed.
 */
@RequiresPermission(value = Manifest.permission.FOREGROUND_SERVICE)
fun Service.startForegroundSafely(id: Int, notification: Notification): Boolean {
    // Any Throwable from startForeground, including errors, is printed and reported as false
    // rather than propagated.
    return try {
        startForeground(id, notification)
        true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        false
    }
}
