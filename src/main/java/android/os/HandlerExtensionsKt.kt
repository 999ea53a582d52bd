/*
 * Thin SafeHandler adapters that CallbackHandler calls into; each forwards to the object from
 * getHandler() and passes its result back unchanged, while bindWhenStarted ties a callback's
 * registration to a lifecycle owner.
 */
package android.os

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted
import app.threading.hasMessage
import app.threading.sendMessage
import app.threading.sendMessageAtFront
import app.threading.sendMessageDelayed
import app.threading.sendSimpleMessage

/**
 * Registers the callback through whenStarted; the second block removes the entries held for that
 * same callback.
 */
@PublishedApi
internal fun CallbackHandler.bindWhenStarted(owner: LifecycleOwner, callback: Handler.Callback)
	= owner.whenStarted({ addCallback(callback) }, { removeCallback(callback) })

/**
 * With the null token passed by clearCallbacks, removeCallbacksAndMessages drops every pending
 * message and runnable, not just those tagged with one token.
 */
@PublishedApi
internal fun SafeHandler.removeAllCallbacks(token: Any?): Unit = getHandler().removeCallbacksAndMessages(token)

@PublishedApi
internal fun SafeHandler.removeMessages(what: Int): Unit = getHandler().removeMessages(what)

@PublishedApi
internal fun SafeHandler.hasMessages(what: Int): Boolean = getHandler().hasMessage(what)

@PublishedApi
internal fun SafeHandler.sendMessage(what: Int, arg1: Int, arg2: Int, obj: Any?): Boolean = getHandler().sendMessage(what, arg1, arg2, obj)

@PublishedApi
internal fun SafeHandler.sendMessageDelayed(what: Int, delayMillis: Long): Boolean = getHandler().sendMessageDelayed(what, delayMillis)

@PublishedApi
internal fun SafeHandler.sendEmptyMessage(what: Int): Boolean = getHandler().sendSimpleMessage(what)

@PublishedApi
internal fun SafeHandler.sendMessageAtFront(what: Int, arg1: Int, arg2: Int, obj: Any?): Boolean = getHandler().sendMessageAtFront(what, arg1, arg2, obj)
