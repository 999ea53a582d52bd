package controller

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bluelinelabs.conductor.Controller
import ui.factory.hideKeyboard

/**
 * Conductor [Controller] that is also a [LifecycleOwner]: CREATED once constructed, RESUMED while its
 * view is attached, and DESTROYED when the controller is destroyed.
 */
abstract class BaseController : Controller, LifecycleOwner {
    /**
     * Without the main-thread check, as a controller may be built on another thread; every later
     * event comes from Conductor on the main thread.
     */
    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)

    protected constructor() : super()
    protected constructor(args: Bundle?) : super(args)

    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        addLifecycleListener(object : LifecycleListener() {
            override fun postAttach(controller: Controller, view: View) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }

            override fun preDetach(controller: Controller, view: View) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }

            override fun preDestroy(controller: Controller) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        })
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        onDestroyView()
    }

    /**
     * Called once the view has been destroyed.
     */
    protected open fun onDestroyView() {
    }

    /**
     * Removes this controller from its router; false when it is in none.
     */
    fun popController(): Boolean = router?.popController(this) ?: false

    /**
     * Hides the soft keyboard opened for this controller's view, or for the focused view of its
     * activity.
     */
    fun hideSoftInput() {
        (view ?: activity?.currentFocus)?.hideKeyboard()
    }
}
