/*
 * Holds the process Application. appContext keeps it behind a weak reference and, once that is
 * cleared or unset, fetches it again from application. application asks ActivityThread and falls
 * back to AppGlobals if that call throws.
 */
package app.context

import android.app.ActivityThread
import android.app.AppGlobals
import android.app.Application
import android.content.pm.ApplicationInfo
import java.lang.ref.WeakReference

object AppContextHolder {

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
        // Reached only when currentApplication throws, after its stack trace is printed.
        AppGlobals.getInitialApplication()
    }

/**
 * True when the app is built debuggable.
 */
val isDebuggable: Boolean
    get() = (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

/**
 * Starts false and only changes when `ready` is set.
 */
var ready = false
private var appRef: WeakReference<Application>? = null

fun isReady(): Boolean {
    return ready
}
}
