@file:JvmName("AppContextHolder")

package app.context

import android.app.ActivityThread
import android.app.AppGlobals
import android.app.Application
import java.lang.ref.WeakReference

/**
 * Cached weakly. Once the reference is cleared, the next read falls back to `application` and
 * caches that result again.
 */
var appContext: Application
    get() = appRef?.get() ?: application.also { app ->
        appRef = WeakReference(app)
    }
    set(value) {
        appRef = WeakReference(value)
    }

val application: Application
    get() = try {
        ActivityThread.currentApplication()
    } catch (t: Throwable) {
        t.printStackTrace()
        AppGlobals.getInitialApplication()
    }

/**
 * Starts false and only changes through `setReady`.
 */
private var ready = false
private var appRef: WeakReference<Application>? = null

fun isReady(): Boolean {
    return ready
}

fun setReady(value: Boolean) {
    ready = value
}
