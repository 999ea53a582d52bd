package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Suspend lambdas that extend BaseContinuationImpl create their own continuation; any other
 * suspend function is wrapped in the small state machine below.
 */
fun <R, T> (suspend R.() -> T).createCoroutineImpl(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    // The probed completion is passed on so debug probes observe this coroutine.
    val probeCompletion = completion.probeCoroutineCreated()
    return if (this is BaseContinuationImpl) create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        when (context) {
            // An empty context takes the restricted variant, which has no interceptor; any other
            // context uses ContinuationImpl so intercepted() can dispatch it.
            EmptyCoroutineContext -> object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                // 0: not started, 1: block invoked, 2: completed
                private var label = 0
                override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
                    0 -> {
                        label = 1
                        // A failure given to the first resume is rethrown before the block ever
                        // runs.
                        result.getOrThrow()
                        (this@createCoroutineImpl as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        // Label 1 means the block suspended and is now resumed; its value or
                        // failure is handed on to completion.
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
            }
            else -> object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                // 0: not started, 1: block invoked, 2: completed
                private var label = 0
                override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (this@createCoroutineImpl as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
            }
        }
    }
}

/**
 * Only ContinuationImpl carries an interceptor; anything else comes back unchanged.
 */
fun <T> Continuation<T>.interceptedImpl(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
