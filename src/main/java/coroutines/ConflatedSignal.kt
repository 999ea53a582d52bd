package coroutines

import kotlinx.coroutines.channels.Channel

/**
 * A signal without a value: emits sent before the collector takes one are merged into one.
 */
class ConflatedSignal {
    private val channel = Channel<Unit>(Channel.CONFLATED)

    fun emit() {
        channel.trySend(Unit)
    }

    /**
     * Runs the block once per merged signal; returns only when the collecting coroutine is
     * cancelled.
     */
    suspend fun collect(block: suspend () -> Unit) {
        for (signal in channel) block()
    }
}
