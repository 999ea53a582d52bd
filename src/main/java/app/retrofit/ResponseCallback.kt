/*
 * Turns Retrofit's callbacks into onStart, then handleContent or handleError, then onFinished.
 * onFinished always runs, receiving whether a response arrived and the handler's boolean result,
 * which is false if the handler threw.
 */
package app.retrofit

import app.http.HttpErrors
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResponseCallback<T> : Callback<T> {

    override fun onFailure(call: Call<T>, e: Throwable) {
        var finished = false
        runCatching {
            onStart()

            // Without cancellation or an error response, the code comes from HttpErrors.codeOf(e),
            // with a null message and body.
            val error = e.responseOrNull<T>()
            // A fixed code is reported when the call was cancelled
            handleError(
                if (call.isCanceled) 1668699439 else error?.code() ?: HttpErrors.codeOf(e),
                error?.message(),
                error?.errorBody()
            )
        }.onSuccess {
            finished = it
        }.onFailure {
            it.printStackTrace()
        }.also {
            onFinished(false, finished)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        var finished = false
        runCatching {
            onStart()

            handleResponse(response.code(), response.message(), response)
        }.getOrElse {
            var notified = false
            runCatching {
                it.printStackTrace()
                runCatching {
                    handleError(response.code(), response.message(), response.errorBody())
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()?.also {
                    notified = it
                }
            }
            return@getOrElse notified
        }.also {
            finished = it
        }.also {
            onFinished(true, finished)
        }
    }

    protected open fun onStart() {

    }

    @Throws(Exception::class)
    protected open fun handleResponse(code: Int, message: String?, response: Response<T>): Boolean {
        // Only exactly 200 goes to handleContent; other success codes such as 204 go to
        // handleError, where errorBody is null because Retrofit sets it only for unsuccessful
        // responses.
        return if (code == 200) handleContent(message, response.body() as T) else handleError(code, message, response.errorBody())
    }

    @Throws(Exception::class)
    protected abstract fun handleContent(message: String?, content: T?): Boolean

    @Throws(Exception::class)
    protected abstract fun handleError(code: Int, message: String?, body: ResponseBody?): Boolean

    protected open fun onFinished(response: Boolean, result: Boolean) {

    }
}
