/*
 * Wraps a Retrofit service interface type so that callers can build calls against it. Every method
 * hands its work to ServiceRegistry.DEFAULT and passes type along with the caller's lambda. await
 * runs a suspending block on the service. enqueue and execute build a call, with or without a
 * params map and an optional Filter.
 */
package app.retrofit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.extensions.simpleClassName

typealias ParamsMap = Map<String, String>

/**
 * Decides whether a built call is sent.
 */
typealias Filter<R> = (Call<R>) -> Boolean

@Suppress("MemberVisibilityCanBePrivate")
open class ApiCaller<T>(val type: Class<T>) {

    private val typeName by lazy {
        simpleClassName()
    }

    open suspend fun <R> await(
        callback: suspend T.() -> R
    ): R? = ServiceRegistry.DEFAULT.callWithService(type, callback)

    @JvmOverloads
    open fun <R> enqueue(
        params: ParamsMap,
        callback: T.() -> (ParamsMap) -> Call<R>,
        future: Callback<R>,
        filter: Filter<R>? = null
    ): Call<R>? {
        // Here callback receives the service and returns a function that builds the call from the
        // params map.
        return ServiceRegistry.DEFAULT.createCallWithParams(type, params, callback, future, filter)
    }

    @JvmOverloads
    open fun <R> enqueue(
        callback: T.() -> Call<R>,
        future: Callback<R>,
        filter: Filter<R>? = null
    ): Call<R>? {
        return ServiceRegistry.DEFAULT.enqueueCall(type, callback, future, filter)
    }

    @JvmOverloads
    open fun <R> execute(
        params: ParamsMap,
        callback: T.() -> (ParamsMap) -> Call<R>,
        future: Callback<R>? = null,
        filter: Filter<R>? = null
    ): Response<R>? {
        return ServiceRegistry.DEFAULT.executeWithParams(type, params, callback, future, filter)
    }
}
