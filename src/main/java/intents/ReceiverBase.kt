/*
 * An abstract BroadcastReceiver that holds a lazily computed simple class name tag.
 */
package intents

import android.content.BroadcastReceiver
import util.extensions.simpleClassName

abstract class ReceiverBase : BroadcastReceiver() {
    private val tag: Lazy<String> = lazy { simpleClassName() }
}
