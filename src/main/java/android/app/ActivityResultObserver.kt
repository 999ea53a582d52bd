/*
 * Registers an ActivityResultLauncher with the stored registry when its owner reaches onCreate,
 * and keeps it in the public launcher field for callers to launch. The registry, contract,
 * callback and request counter are lateinit, so they must be assigned before onCreate runs, or the
 * first access throws.
 */
package android.app

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.AbsLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicInteger

open class ActivityResultObserver<Input, Output>() : AbsLifecycleObserver() {
    private lateinit var registry: ActivityResultRegistry
    private lateinit var contract: ActivityResultContract<Input, Output>
    private lateinit var callback: ActivityResultCallback<Output>

    @JvmField
    var launcher: ActivityResultLauncher<Input>? = null
    private lateinit var requestCounter: AtomicInteger

    fun setLauncher(launcher: ActivityResultLauncher<Input>) {
        this.launcher = launcher
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Each registration takes the next counter value as its key, e.g. observer_rq#0 and then
        // observer_rq#1, so registrations drawing on one counter get distinct keys.
        setLauncher(
            registry.register(
                "observer_rq#${requestCounter.getAndIncrement()}", owner, contract, callback
            )
        )
        owner.lifecycle.addObserver(this)
    }
}
