/*
 * IntentService base that is a main CallbackHandler callback from onBeforeCreate until cleanUp,
 * and that refuses handler messages once onDestroy completes. Each non-null intent with a
 * non-empty action reaches onHandleAction(action, intent), whose default passes the extras to the
 * Bundle overload. onBind returns null.
 */
package android.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CallbackHandler
import android.os.Handler
import android.os.Message
import androidx.annotation.CallSuper
import util.extensions.simpleClassName
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseIntentService @Suppress("SameParameterValue") protected constructor(
    name: String?
) : IntentService(name), Handler.Callback {
    protected val TAG: String by lazy { simpleClassName() }
    private val cleanedUp = AtomicBoolean(false)
    /**
     * Set only at the end of onDestroy. Until then, handleMessage still passes messages to handle.
     */
    private var isDestroyed = false

    protected open fun cleanUp() {
        // cleanUp can be reached from both onTaskRemoved and onDestroy; this flag lets only the
        // first call run onCleanUp.
        if (!cleanedUp.get()) {
            onCleanUp()
            cleanedUp.set(true)
        }
    }

    val context: Context get() = this

    protected fun isDestroyed(): Boolean {
        return isDestroyed
    }

    protected open fun handle(msg: Message): Boolean {
        return false
    }

    override fun handleMessage(msg: Message): Boolean {
        return !isDestroyed && handle(msg)
    }

    protected open fun onAfterCreate() {
        // do nothing
    }

    protected open fun onBeforeCreate() {
        CallbackHandler.main.addCallback(this)
    }

    override fun onBind(intent: Intent): Nothing? {
        return null
    }

    @CallSuper
    protected open fun onCleanUp() {
        CallbackHandler.main.removeCallback(this)
    }

    override fun onCreate() {
        onBeforeCreate()
        super.onCreate()
        onAfterCreate()
    }

    @CallSuper
    override fun onDestroy() {
        cleanUp()
        super.onDestroy()
        isDestroyed = true
    }

    protected open fun onHandleAction(action: String, arguments: Bundle?) {
        // do nothing
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        if (action.isNullOrEmpty()) return
        // intent is smart-cast to non-null here, so this calls the Intent overload, not the Bundle
        // one.
        onHandleAction(action, intent)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        cleanUp()
        super.onTaskRemoved(rootIntent)
    }

    protected open fun onHandleAction(action: String, intent: Intent) {
        onHandleAction(action, intent.extras)
    }
}
