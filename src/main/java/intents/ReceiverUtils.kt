package intents

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

fun createIntentFilter(action: String) = IntentFilter(action)

/**
 * A shortcut for a single action; the result is the unregister function.
 */
inline fun registerReceiverForAction(context: Context, action: String, receiver: BroadcastReceiver) = registerReceiverWithCleanup(
  context = context,
  receiver = receiver,
  filter = createIntentFilter(action),
)

// Registers the receiver right away; the returned function unregisters it.
fun registerReceiverWithCleanup(context: Context, filter: IntentFilter, receiver: BroadcastReceiver): () -> Unit {
  registerReceiver(
    context = context,
    receiver = receiver,
    filter = filter,
  )
  // The closure captures this context and receiver, so a later call unregisters that same pair.
  return {
    unregisterReceiver(
      context = context,
      receiver = receiver,
    )
  }
}

/**
 * Returns null when registration throws; the error is printed, never rethrown.
 */
fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) = try {
  context.registerReceiver(receiver, filter)
} catch (e: Throwable) {
  e.printStackTrace()
  null
}

/**
 * Returns false instead of throwing, for example when the receiver is not registered.
 */
fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) = try {
  context.unregisterReceiver(receiver)
  true
} catch (e: Throwable) {
  e.printStackTrace()
  false
}
