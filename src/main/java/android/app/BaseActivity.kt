/*
 * Base activity that runs a fixed creation order: onBeforeCreate, super.onCreate, the back
 * callback, setupContent, then handleLaunchIntent. Both launch and new intents are routed by
 * action to onAction. The activity is a Handler.Callback on the shared main CallbackHandler from
 * onBeforeCreate until onCleanUp, and it refuses messages once destroyed. Permission results go to
 * the activity result registry first. Otherwise they are split into all granted, denied with no
 * rationale, and denied needing a rationale, and each case goes to its own hook.
 */
package android.app

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CallbackHandler
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import util.extensions.simpleClassName
import app.util.Logger
import ui.style.createConfigurationContext
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
abstract class BaseActivity : AppCompatActivity(), Handler.Callback {
    private var resumed: Boolean = false

    /**
     * Read in attachBaseContext, which the platform calls before onCreate, so an override must not
     * rely on state set up in onCreate.
     */
    protected open val displayMetrics: DisplayMetrics? get() = null

    protected val tag by lazy { simpleClassName() }
    /**
     * Makes onCleanUp run only on the first cleanUp call; later calls do nothing.
     */
    private val cleanedUp = AtomicBoolean(false)
    private val finishOnBack = true
    /**
     * Registered in onCreate with this activity as lifecycle owner. It forwards to the
     * onBackPressed override below, which does not call super, so the dispatcher is not
     * re-entered.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // shouldApplyConfiguration is consulted here, during attachBaseContext, before the
        // activity is created.
        super.attachBaseContext(createConfigurationContext(newBase, displayMetrics) {
            shouldApplyConfiguration(it)
        })
    }

    protected open fun cleanUp() {
        if (!cleanedUp.get()) {
            onCleanUp()
            cleanedUp.set(true)
        }
    }

    protected open fun shouldApplyConfiguration(newConfig: Configuration): Boolean {
        return false
    }

    override fun handleMessage(msg: Message): Boolean {
        // Once the activity is destroyed, messages get false and never reach onHandleMessage.
        return !isDestroyed && onHandleMessage(msg)
    }

    protected open fun canFinishOnBack(): Boolean {
        return finishOnBack
    }

    protected open fun onHandleMessage(message: Message): Boolean = false

    protected open fun dispatchAction(action: String, intent: Intent) {
        onAction(action, intent.extras)
    }

    protected open fun onAction(action: String, args: Bundle?) {
        // do nothing
    }

    @CallSuper
    protected open fun handleLaunchIntent(savedInstanceState: Bundle?) {
        // savedInstanceState is not consulted, so the launch intent is handled again on every
        // create, including recreation after a configuration change.
        intent?.also {
            handleIntent(it)
        }
    }

    override fun onBackPressed() {
        // With the default canFinishOnBack of true the activity always finishes. An override
        // returning false moves the task to the back and finishes only if that move fails.
        if (canFinishOnBack() || !moveTaskToBack(false)) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // onBeforeCreate runs before super.onCreate. setupContent runs before handleLaunchIntent,
        // so action handlers can rely on the content being built.
        onBeforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        setupContent(savedInstanceState)
        handleLaunchIntent(savedInstanceState)
    }

    override fun onDestroy() {
        Logger.ROOT.verbose(tag, "onDestroy")
        // Cleanup runs before super.onDestroy, while the activity is not yet torn down.
        cleanUp()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.ROOT.verbose(tag, "onNewIntent")
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // super.onBackPressed goes through the back dispatcher, so enabled callbacks
                // there, including backPressedCallback, decide what Up does.
                @Suppress("DEPRECATION")
                super.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        Logger.ROOT.verbose(tag, "onPause")
        resumed = false
        super.onPause()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Launchers registered for this request code receive the result first.
        val dispatched = activityResultRegistry.dispatchResult(
            requestCode, RESULT_OK, Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grantResults)
        )
        // True means a registered launcher consumed this request code, so none of the hooks below
        // run.
        if (dispatched) return

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Denied means any result other than PERMISSION_GRANTED. If the two arrays differ in
        // length, every permission counts as denied.
        val deniedPermissions = getDeniedPermissionsFromResults(permissions, grantResults)

        if (deniedPermissions.isEmpty()) {
            onPermissionsGranted(requestCode)
            return
        }

        val permissionsNeedingRationale =
            getPermissionsNeedingRationale(this, *deniedPermissions)

        // Denied permissions with no rationale to show end in onPermissionsDenied. If any still
        // need a rationale, only those are requested again, e.g. CAMERA and RECORD_AUDIO denied
        // with a rationale only for CAMERA re-requests CAMERA alone.
        if (permissionsNeedingRationale.isEmpty()) {
            onPermissionsDenied(requestCode)
            return
        }

        requestPermissionsAgain(requestCode, permissionsNeedingRationale)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    protected abstract fun setupContent(savedInstanceState: Bundle?)

    protected open fun onBeforeCreate(savedInstanceState: Bundle?) {
        // Pairs with the removal in onCleanUp; an override that skips super leaves the activity
        // unregistered.
        CallbackHandler.main.addCallback(this)
    }

    @CallSuper
    protected open fun onCleanUp() {
        CallbackHandler.main.removeCallback(this)
    }

    protected open fun handleIntent(intent: Intent) {
        val action = intent.action
        // Intents with a null or empty action are ignored.
        if (action.isNullOrEmpty()) return

        dispatchAction(action, intent)
    }

    protected open fun onPermissionsGranted(requestCode: Int) {
        // do nothing
    }

    protected open fun onPermissionsDenied(requestCode: Int) {
        // do nothing
    }

    @RequiresApi(Build.VERSION_CODES.M)
    protected open fun requestPermissionsAgain(requestCode: Int, permissions: Array<String>) {
        requestPermissions(permissions, requestCode)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    protected open fun checkAndRequestPermissions(
        requestCode: Int, vararg permissions: String
    ): Boolean {
        val deniedPermissions = getDeniedPermissions(this, *permissions)
        // Returns true only when every permission is already granted. Otherwise it requests the
        // full list, not just the denied ones, returns false, and the answer arrives in
        // onRequestPermissionsResult.
        if (deniedPermissions.isEmpty()) return true

        requestPermissions(permissions, requestCode)
        return false
    }
}
