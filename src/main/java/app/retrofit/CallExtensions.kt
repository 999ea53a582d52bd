/*
 * Binds Retrofit calls to Android lifecycles and wraps cancellation and synchronous execution so
 * that exceptions are caught instead of thrown.
 */
package app.retrofit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.onDestroy
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

fun Call<*>.bindLifecycle(lifecycle: Lifecycle) {
    lifecycle.onDestroy { cancelSafely() }
}

fun Call<*>.bindToOwner(owner: LifecycleOwner) = bindLifecycle(owner.lifecycle)

fun Call<*>.cancelSafely() : Boolean {
    return try {
        // Cancels only a call that has started and is not yet cancelled; a call that never ran is
        // left alone but still reports true.
        if (isExecuting()) cancel()
        true
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

fun <T> Call<T>.executeSafely(future: Callback<T>): Response<T>? {
    var response: Response<T>? = null
    try {
        response = execute()
        // A non-2xx response goes to onFailure as an HttpException and is still returned; only a
        // thrown exception makes the result null.
        if (response.isSuccessful) {
            future.onResponse(this, response)
        } else {
            future.onFailure(this, HttpException(response))
        }
    } catch (e: Throwable) {
        future.onFailure(this, e)
        response = null
    }
    return response
}
fun Call<*>.isExecuting(): Boolean {
    return isExecuted && !isCanceled
}
