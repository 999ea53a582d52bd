package intents

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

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
 * Returns null when registration throws; the error is printed, never rethrown. From API 33 the
 * receiver is registered as exported, so broadcasts of other apps reach it.
 */
fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) = try {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
  else context.registerReceiver(receiver, filter)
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
