/*
 * Recovers the Retrofit response carried by an HttpException; any other throwable gives null.
 */
package app.retrofit

import retrofit2.HttpException
import retrofit2.Response

fun <T> Throwable.responseOrNull(): Response<T>? {
    if (this is HttpException) {
        @Suppress("UNCHECKED_CAST")
        return response() as Response<T>?
    }
    return null
}
