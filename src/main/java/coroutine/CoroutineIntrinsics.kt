package coroutine

import kotlin.coroutines.Continuation

/**
 * PublishedApi lets public inline functions call this internal helper.
 */
@PublishedApi
internal fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> =
    createCoroutineImpl(receiver, completion)

@PublishedApi
internal fun <T> Continuation<T>.intercepted(): Continuation<T> = interceptedImpl()
