/*
 * Short forwarders over Looper and Handler. Each getThreadLooper call starts a new thread that
 * runs until its looper quits.
 */
package app.threading

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

fun getMainLooper(): Looper = Looper.getMainLooper()

/**
 * Starts a new [HandlerThread] with the given name and returns its looper.
 */
fun getThreadLooper(name: String): Looper = HandlerThread(name).apply { start() }.looper

fun Handler.hasMessage(what: Int): Boolean = hasMessages(what)

/**
 * obtainMessage takes a Message from the pool, then sends it to the back of the queue.
 */
fun Handler.sendMessage(what: Int, arg1: Int, arg2: Int, obj: Any?): Boolean =
    sendMessage(obtainMessage(what, arg1, arg2, obj))

/**
 * Sends the message ahead of all pending ones.
 */
fun Handler.sendMessageAtFront(what: Int, arg1: Int, arg2: Int, obj: Any?): Boolean =
    sendMessageAtFrontOfQueue(obtainMessage(what, arg1, arg2, obj))

fun Handler.sendMessageDelayed(what: Int, delayMillis: Long): Boolean = sendEmptyMessageDelayed(what, delayMillis)

fun Handler.sendSimpleMessage(what: Int): Boolean = sendEmptyMessage(what)
