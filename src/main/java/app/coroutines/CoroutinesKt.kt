package app.coroutines

import coroutine.CoroutineIntrinsics

/**
 * Creates a coroutine from this function with the given [receiver] and [completion],
 * intercepts it and resumes it with [Unit].
 */
public fun <R, T> ((R, Continuation<T>) -> Any?).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // intercepted wraps the coroutine before the first resume, so even the first step goes through
    // the interception.
    CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(this, receiver, completion))
        .resumeWith(Result.success(Unit))
}
