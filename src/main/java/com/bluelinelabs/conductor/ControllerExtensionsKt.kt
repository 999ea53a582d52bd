/*
 * Extension helpers for Conductor controllers covering backstack lookups, string resources,
 * runtime permissions, window and soft-input settings, and building router transactions. Most of
 * them go through the controller's nullable router or activity and return false, null or an empty
 * result when it is missing rather than throwing. The permission helpers build on one another:
 * requestMissingPermissions asks findMissingPermissions which permissions are still denied and
 * requests only those.
 */
package com.bluelinelabs.conductor

import android.app.Activity
import android.app.getDeniedPermissions
import android.app.getPermissionsNeedingRationale
import android.app.hasWindowFlag
import android.app.setSoftInputMode
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import transition.createFade

/**
 * Hands the view of the transaction that precedes this controller's one in the router's backstack
 * to [callback].
 */
fun Controller.invokeOnPreviousView(callback: (View) -> Boolean): Boolean {
    // Returns false without a router, with one or no backstack entries, when this controller is
    // absent from the backstack, or when the preceding controller has no view. With backstack [A,
    // B] and a call on B, the callback receives A's view.
    val r = router ?: return false
    if (r.backstackSize <= 1) return false
    val iterator = r.iterateBackstack()
    var previous: RouterTransaction? = null
    while (iterator.hasNext()) {
        val current = iterator.next()
        if (current.controller == this) {
            val previousView = previous?.controller?.view
            return if (previousView != null) callback(previousView) else false
        }
        previous = current
    }
    return false
}

fun Controller.requireActivity(): Activity = checkNotNull(activity) { "Controller $this not attached to an activity." }

/**
 * Falls back from the controller's resources to the activity and then to the application context,
 * so a detached controller still resolves the string.
 */
fun Controller.getStringResource(@StringRes resId: Int): String = resources?.getString(resId) ?: activity?.getString(resId) ?: AppContextHolder.appContext.getString(resId)

@JvmOverloads
fun Controller.hasWindowFlag(flags: Int = 0): Boolean = activity?.hasWindowFlag(flags) ?: false

/**
 * Returns whether the input [Controller] is currently alive.
 */
val Controller.isValid: Boolean get() = !(isBeingDestroyed || isDestroyed)

fun Controller.requestMissingPermissions(requestCode: Int, vararg permissions: String): Boolean {
    val needed = findMissingPermissions(*permissions)
    // True means nothing was missing and nothing was requested; false means the missing subset was
    // requested under requestCode.
    return needed.isEmpty().apply { if(!this) requestPermissions(needed, requestCode) }
}

@JvmOverloads
fun Controller.startActivityForResult(request: Int, intent: Intent, options: Bundle? = null): Boolean {
    // Reorders the arguments for the Controller overload and always reports true.
    startActivityForResult(intent, request, options)
    return true
}

inline fun Controller.findPermissionsNeedingRationale(vararg permissions: String): Array<String> {
    // The return inside the elvis operator exits the whole function with an empty array when there
    // is no activity.
    return getPermissionsNeedingRationale(activity ?: return emptyArray(), *permissions)
}

inline fun Controller.findMissingPermissions(vararg permissions: String): Array<String> {
    return getDeniedPermissions(activity ?: return emptyArray(), *permissions)
}

fun Controller.setSoftInputMode(value: Int?) {
    // A null value is applied as SOFT_INPUT_ADJUST_UNSPECIFIED.
    activity?.setSoftInputMode(value ?: SOFT_INPUT_ADJUST_UNSPECIFIED)
}

@get:UiThread
val Controller.isAttachedToRouter: Boolean get() = router?.removeController(this) ?: false

@UiThread
@JvmOverloads
fun Controller.createReplaceTransaction(ctrl: Controller, handler: ControllerChangeHandler? = null): RouterTransaction? =
        router?.setRoot(ctrl, handler)

@UiThread
@JvmOverloads
fun Controller.createPushTransaction(ctrl: Controller,
                                      handler: ControllerChangeHandler = createFade(),
                                      single: Boolean = true): RouterTransaction? =
        router?.pushController(ctrl, handler, single)

/**
 * The same handler serves both push and pop, and the class name becomes the transaction tag.
 */
@JvmOverloads
fun Controller.createTransaction(handler: ControllerChangeHandler?): RouterTransaction =
        RouterTransaction.with(this).tag(javaClass.name).pushChangeHandler(handler).popChangeHandler(handler)

val Controller.fragmentActivity: FragmentActivity? get() = activity as? FragmentActivity

val Controller.parentRouter: Router? get() = parentController?.router
