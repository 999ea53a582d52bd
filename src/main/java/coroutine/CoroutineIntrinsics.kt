/*
 * Wraps the standard coroutine intrinsics in @PublishedApi internal functions, so public inline
 * functions in this module can create and intercept coroutines through them.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted as createUnintercepted
import kotlin.coroutines.intrinsics.intercepted as interceptedBy

@PublishedApi
internal fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> =
    createUnintercepted(receiver, completion)

@PublishedApi
internal fun <T> Continuation<T>.intercepted(): Continuation<T> = interceptedBy()
