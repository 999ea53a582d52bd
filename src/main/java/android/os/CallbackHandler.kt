/*
 * Fans each message from one looper out to weakly held callbacks, newest first, until one reports
 * it handled. Callers register with addCallback, then post or send through the wrapped
 * SafeHandler; on delivery the dispatcher snapshots the list and walks it. The list is shared
 * between registering threads and the looper thread, so each read and write locks on the list
 * itself. The companion is a shared instance bound to the main looper.
 */
package android.os

import app.threading.getMainLooper
import app.threading.getThreadLooper
import java.lang.ref.WeakReference

/**
 * Handler that dispatches its messages to multiple registered callbacks. Each callback is held as [WeakReference] so
 * user need to keep reference on callback. Callbacks are unregistered automatically once they have been collected.
 */
internal open class CallbackHandler(private val looper: Looper) {
	constructor(thread: String) : this(getThreadLooper(thread))
	
	private val callbacks = ArrayList<WeakReference<Handler.Callback>>()
	/**
	 * Copies the list under the lock and walks the copy, so callbacks can register or unregister
	 * during dispatch and no callback runs while the lock is held; returns true as soon as one
	 * callback does.
	 */
	private val dispatcher = Handler.Callback { message ->
		val list = synchronized(callbacks) { ArrayList(callbacks) }
		list.any(DispatchMessage(this, message))
	}
	private val handler = SafeHandler(looper, dispatcher)
	
	fun addCallback(callback: Handler.Callback) = synchronized(callbacks) {
		// Only one
		if (!callbacks.any(MatchCallback(callback)))
			// Index 0 makes the latest registration see each message first.
			callbacks.add(0, WeakReference(callback))
	}
	
	fun clearCallbacks() {
		synchronized(callbacks) { callbacks.clear() }
		handler.removeAllCallbacks(null)
	}
	
	fun post(task: Runnable) = handler.post(task)

	/**
	 * Removes the entries held for this callback; false when it was never added or has been collected.
	 */
	fun removeCallback(callback: Handler.Callback): Boolean = synchronized(callbacks) { callbacks.removeAll(FindCallback(callback)) }
	
	fun removeMessages(what: Int) = handler.removeMessages(what)

	fun hasMessages(what: Int) = handler.hasMessages(what)

	fun sendMessage(what: Int, arg1: Int = 0, arg2: Int = 0, obj: Any? = null) = handler.sendMessage(what, arg1, arg2, obj)

	fun sendMessageDelayed(what: Int, delayMillis: Long) = handler.sendMessageDelayed(what, delayMillis)

	fun sendEmptyMessage(what: Int) = handler.sendEmptyMessage(what)
	
	fun sendNewMessage(what: Int, arg1: Int = 0, arg2: Int = 0, obj: Any? = null) = handler.sendMessageAtFront(what, arg1, arg2, obj)

	companion object main : CallbackHandler(getMainLooper()) {
		// For a collected referent it drops that stale entry from the owner's list and returns
		// false, so dispatch moves on to the next callback.
		private class DispatchMessage(val owner: CallbackHandler, val message: Message) : (WeakReference<Handler.Callback>) -> Boolean {
			override fun invoke(value: WeakReference<Handler.Callback>): Boolean {
				val callback = value.get()
				if (callback == null) {
					val list = owner.callbacks
					synchronized(list) { list.remove(value) }
				}
				return callback != null && callback.handleMessage(message)
			}
		}

		private class FindCallback(val callback: Handler.Callback) : (WeakReference<Handler.Callback>) -> Boolean {
			override fun invoke(value: WeakReference<Handler.Callback>): Boolean {
				val callback = value.get()
				return callback == this.callback
			}
		}

		private class MatchCallback(val callback: Handler.Callback) : (WeakReference<Handler.Callback>) -> Boolean {
			override fun invoke(value: WeakReference<Handler.Callback>): Boolean {
				val callback = value.get()
				return callback == this.callback
			}
		}
	}
}
