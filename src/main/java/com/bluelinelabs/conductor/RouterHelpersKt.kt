package com.bluelinelabs.conductor

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.UiThread
import app.util.Logger
import transition.createFade
import util.extensions.isSameClass

fun Activity.getRouter(container: ViewGroup, savedInstanceState: Bundle?): Router {
    return Conductor.attachRouter(this, container, savedInstanceState)
}

fun Router.iterateBackstack(): Iterator<RouterTransaction> {
    return getBackstack().iterator()
}

/**
 * The cast is unchecked because T is not reified, so a wrong T fails where the result is used, not
 * here. Null only means an empty result.
 */
fun <T : Controller> Router.getRootController(): T? {
    return getBackstack().firstOrNull()?.controller as? T
}

fun <T : Controller> Router.getLastController(): T? {
    return getBackstack().lastOrNull()?.controller as? T
}

// Gives the controller the first chance to consume back, then pops it unless only the root is left and skipRoot is set.
@JvmName("handleBack")
inline fun Router.handleBack(skipRoot: Boolean): Boolean {
    val ctrl = getLastController<Controller>() ?: return false

    if (ctrl.handleBack()) {
        return true
    }

    // With skipRoot and a backstack of at most 1 nothing is removed. Otherwise the result is true
    // when removeController fails or the backstack is still not empty afterwards.
    return when {
        skipRoot && backstackSize <= 1 -> {
            false
        }
        !removeController(ctrl) || backstackSize > 0 -> {
            true
        }
        else -> {
            false
        }
    }
}

@UiThread
fun Router.removeController(ctrl: Controller): Boolean {
    // Any failure is logged and turned into false instead of thrown, so handleBack sees it as a
    // return value.
    try {
        popController(ctrl)
        if (ctrl.isAttached) {
            ctrl.destroy()
        }
        return true
    } catch (e: Throwable) {
        Logger.ROOT.error("Router", e.message ?: "", error = e)
    }
    return false
}

@UiThread
@JvmOverloads
@Synchronized
fun Router.pushController(
    ctrl: Controller,
    handler: ControllerChangeHandler = createFade(),
    singleton: Boolean = true
): RouterTransaction? {
    if (singleton) {
        // Skip the push when the last controller is already of the same class.
        val last = getLastController<Controller>()
        if (last != null && isSameClass(last, ctrl)) {
            return null
        }
    }
    // Null above means the push was skipped. The transaction is returned whatever pushTransaction
    // reports.
    val transaction = ctrl.createTransaction(handler)
    pushTransaction(transaction)
    return transaction
}

@UiThread
fun Router.pushTransaction(rt: RouterTransaction): Boolean {
    try {
        pushController(rt)
        return true
    } catch (e: Throwable) {
        Logger.ROOT.error("Router", e.message ?: "", error = e)
    }
    return false
}

@UiThread
@JvmOverloads
fun Router.setRoot(ctrl: Controller, handler: ControllerChangeHandler? = null): RouterTransaction {
    val transaction = ctrl.createTransaction(handler)
    setRoot(transaction)
    return transaction
}
