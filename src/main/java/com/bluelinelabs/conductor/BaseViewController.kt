package com.bluelinelabs.conductor

import android.app.getDeniedPermissionsFromResults
import android.content.Context
import android.os.Bundle
import android.os.CallbackHandler
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import controller.BaseController
import transition.NavTransition
import util.extensions.simpleClassName
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseViewController: BaseController, Handler.Callback {
    private val eventBusUnregistered = AtomicBoolean(false)

    private val tag by lazy { simpleClassName() }

    private val firstViewPending = AtomicBoolean(true)

    protected fun getClassTag() = tag

    /**
     * Receives the messages passed to [handleMessage] while this controller is valid.
     */
    protected open fun onMessage(msg: Message): Boolean = false

    /** Undoes the registration made when this controller was constructed. */
    @CallSuper
    protected open fun unregisterFromEventBus() {
        CallbackHandler.main.removeCallback(this)
    }

    /**
     * Calls [unregisterFromEventBus] only the first time this is invoked.
     */
    protected open fun unregisterOnce() {
        if (!eventBusUnregistered.get()) {
            // The flag is set only after unregistering has run, so later calls from onDestroyView
            // skip the unregister.
            unregisterFromEventBus()
            eventBusUnregistered.set(true)
        }
    }

    protected constructor(): super()
    protected constructor(args: Bundle): super(args)

    protected open fun onViewCreated(view: View, bundle: Bundle?, isFirstView: Boolean) {
    }

    protected abstract fun createView(context: Context, bundle: Bundle?): View

    /**
     * Builds the view through [createView] and reports it to [onViewCreated], telling whether it is
     * the first view this controller has created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        val view = createView(container.context, bundle)
        // getAndSet(false) reports true only on the first call. Every later view recreation, for
        // example after the view is destroyed and built again, reports false.
        onViewCreated(view, bundle, firstViewPending.getAndSet(false))
        return view
    }

    @CallSuper
    override fun onDestroyView() {
        // Unregistering happens before the superclass tears the view down. A controller whose view
        // is destroyed repeatedly unregisters only once.
        unregisterOnce()
        super.onDestroyView()
    }

    @UiThread
    protected fun isRouterAttached(): Boolean = isAttachedToRouter

    @UiThread
    protected open fun isReadyForUiCallbacks(): Boolean = !handleBack() && isRouterAttached()

    /**
     * Once the controller is being destroyed or is destroyed, messages return false without
     * reaching onMessage.
     */
    override fun handleMessage(msg: Message): Boolean = isValid && onMessage(msg)

    protected open fun requestPermissionsAgain(requestCode: Int, permissions: Array<String>) = requestPermissions(permissions, requestCode)
    protected open fun onPermissionsDenied(requestCode: Int) {}
    protected open fun onPermissionsGranted(requestCode: Int) {}

    /**
     * Hands Conductor's change type on as the matching [NavTransition].
     */
    final override fun onChangeStarted(handler: ControllerChangeHandler, changeType: ControllerChangeType) {
        onChangeStarted(handler, NavTransition.valueOf(changeType.name))
    }

    final override fun onChangeEnded(handler: ControllerChangeHandler, changeType: ControllerChangeType) {
        onChangeEnded(handler, NavTransition.valueOf(changeType.name))
    }

    protected open fun onChangeStarted(handler: ControllerChangeHandler, changeType: NavTransition) {
        hasWindowFlag()
    }

    protected open fun onChangeEnded(handler: ControllerChangeHandler, changeType: NavTransition) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val deniedPermissions = getDeniedPermissionsFromResults(permissions, grantResults)
        if (deniedPermissions.isEmpty()) {
            onPermissionsGranted(requestCode)
            return
        }
        // Only denied permissions that need a rationale are passed on. By default,
        // requestPermissionsAgain requests them again with the same request code.
        val rationalePermissions = findPermissionsNeedingRationale(*deniedPermissions)
        when {
            rationalePermissions.isEmpty() -> onPermissionsDenied(requestCode)
            else -> requestPermissionsAgain(requestCode, rationalePermissions)
        }
    }

    init {
        // This registration is undone by unregisterOnce, which onDestroyView calls.
        CallbackHandler.main.addCallback(this)
    }
}
