/*
 * Base Application that installs itself as the default uncaught exception handler and as a
 * callback on the main CallbackHandler, and exposes the process lifecycle. attachBaseContext wraps
 * the configuration, clears the hidden-API warning flag, publishes the app context and installs
 * MultiDex. onCreate then initializes logging and preferences and branches on whether the process
 * name matches the package name. onTerminate mirrors that branch, clears callbacks and the cache,
 * and finally marks the application terminated.
 */
package android.app

import android.content.Context
import android.content.res.Configuration
import android.os.CallbackHandler
import android.os.Handler
import android.os.Message
import android.os.currentProcessName
import android.util.DisplayMetrics
import android.util.enableLogging
import android.util.MemoryStore
import android.util.PreferenceStore
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.processLifecycle
import androidx.multidex.MultiDex
import app.context.AppContextHolder
import cache.CacheHolder
import util.extensions.simpleClassName
import app.util.Logger
import app.packages.AppInfo
import ui.style.createConfigurationContext

@Suppress("unused")
abstract class BaseApplication : Application(), Thread.UncaughtExceptionHandler,
    LifecycleOwner, Handler.Callback {

    private var terminated = false

    /**
     * Read during attachBaseContext, before onCreate, so an override must not depend on state set
     * up later.
     */
    protected open val displayMetrics: DisplayMetrics? get() = null

    protected open val tag: String by lazy { simpleClassName() }

    /**
     * A missing or blank app label falls back to the class name.
     */
    protected open val processLabel: String by lazy {
        AppInfo.appLabel?.let { if (it.isBlank()) simpleClassName() else it }?.toString() ?: simpleClassName()
    }

    protected open fun shouldApplyConfiguration(newConfig: Configuration): Boolean {
        return false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(createConfigurationContext(base, displayMetrics) {
            shouldApplyConfiguration(it)
        })
        // The Boolean result is discarded, so a failed reflective write does not stop startup.
        setHiddenApiWarningShown(false)
        // This runs before onCreate, so the holder is already filled when initialize and the
        // process hooks run.
        AppContextHolder.appContext = this
        MultiDex.install(this)
    }

    protected open fun onHandleMessage(message: Message): Boolean = false

    protected open fun onTrimBackground() {
        // do nothing
    }

    @CallSuper
    protected open fun onCreateOnMainProcess() {
        Logger.ROOT.verbose(tag, "onCreateOnMainProcess")
    }

    protected open fun onCreateOnOtherProcess(processName: String) {
        // do nothing
    }

    override fun getLifecycle(): Lifecycle {
        // The lifecycle comes from processLifecycle, not from a registry owned here.
        return processLifecycle
    }

    override fun handleMessage(msg: Message): Boolean {
        // Messages are refused only after onTerminate has finished every step.
        return !terminated && onHandleMessage(msg)
    }

    protected open fun onTrimComplete() {
        // do nothing
    }

    protected open fun onTrimModerate() {
        // do nothing
    }

    protected open fun onPostCreate() {
        // do nothing
    }

    protected open fun onPostTerminate() {
        // do nothing
    }

    protected open fun initialize() {
        // The logger is initialized with processLabel before any verbose logging from the process
        // hooks. Logging is turned on only when AppContextHolder reports ready.
        Logger.ROOT.init(processLabel)
        if (AppContextHolder.isReady()) {
            Logger.ROOT.enableLogging()
        }
        PreferenceStore.initPrefs(this)
    }

    protected open fun onPreTerminate() {
        // do nothing
    }

    protected open fun onTrimRunningCritical() {
        // do nothing
    }

    protected open fun onTrimRunningLow() {
        // do nothing
    }

    protected open fun onTrimRunningModerate() {
        // do nothing
    }

    protected open fun onTerminateOnMainProcess() {
        Logger.ROOT.verbose(tag, "onTerminateOnMainProcess")
        MemoryStore.DEFAULT.clear()
    }

    protected open fun onTerminateOnOtherProcess(processName: String) {
        // do nothing
    }

    protected open fun onTrimUiHidden() {
        // do nothing
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Logger.ROOT.error(tag, "uncaughtException", error = e)
    }

    override fun onCreate() {
        super.onCreate()
        // This replaces the previous default handler, and uncaughtException only logs the error
        // without passing it on.
        Thread.setDefaultUncaughtExceptionHandler(this)
        initialize()
        CallbackHandler.main.addCallback(this)
        val processName = currentProcessName
        // The comparison ignores case. A process named after the package with a suffix, such as
        // app.sample:remote, goes to onCreateOnOtherProcess with that full name.
        if (packageName.equals(processName, true)) {
            onCreateOnMainProcess()
        } else {
            onCreateOnOtherProcess(processName)
        }
        onPostCreate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger.ROOT.verbose(tag, "onLowMemory")
    }

    override fun onTerminate() {
        // Order: pre-hook, per-process hook, callback and cache release, super, post-hook, then
        // the terminated flag. Messages are therefore still accepted while these hooks run.
        onPreTerminate()
        val processName = currentProcessName
        if (packageName.equals(processName, true)) {
            onTerminateOnMainProcess()
        } else {
            onTerminateOnOtherProcess(processName)
        }
        CallbackHandler.main.clearCallbacks()
        CacheHolder.instance.release()
        super.onTerminate()
        onPostTerminate()
        terminated = true
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.ROOT.verbose(tag, "onTrimMemory(level: $level)")
        // The checks are cumulative, not exclusive. TRIM_MEMORY_UI_HIDDEN (20) runs the three
        // running-level hooks plus onTrimUiHidden, while TRIM_MEMORY_COMPLETE (80) runs all seven
        // in this order.
        if (level >= TRIM_MEMORY_RUNNING_MODERATE) onTrimRunningModerate()
        if (level >= TRIM_MEMORY_RUNNING_LOW) onTrimRunningLow()
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL) onTrimRunningCritical()
        if (level >= TRIM_MEMORY_UI_HIDDEN) onTrimUiHidden()
        if (level >= TRIM_MEMORY_BACKGROUND) onTrimBackground()
        if (level >= TRIM_MEMORY_MODERATE) onTrimModerate()
        if (level >= TRIM_MEMORY_COMPLETE) onTrimComplete()
    }
}
