/*
 * Extension functions that send a JsonNode of parameters either through a service obtained from a
 * ServiceRegistry or as the body of an OkHttp POST. For the registry, each operation (async,
 * create, enqueue, execute) comes in three forms: one takes an explicit Class, an inline one takes
 * a reified type, and one on ApiCaller forwards to ServiceRegistry.DEFAULT with its type. Each
 * callback is curried: given the service as receiver, it returns a function of JsonNode, which the
 * wrapper applies to params inside a lambda handed to the registry. The POST overloads build a
 * request through postRequest and then either execute it or enqueue it with a callback; the last
 * two catch every Throwable.
 */
@file:JvmName("RequestUtils")

package com.fasterxml.jackson

import okhttp3.OkHttpClient
import app.http.enqueue
import app.http.execute
import app.http.newRequest
import app.retrofit.ApiCaller
import app.retrofit.ServiceRegistry
import okhttp3.Call as HttpCall
import okhttp3.Callback as HttpCallback
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse
import okhttp3.HttpUrl
import com.fasterxml.jackson.databind.JsonNode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The callback runs in two steps, first with the service as receiver to pick an operation and then
 * with params. The nullable result is whatever callWithService returns.
 */
suspend fun <S, T> ServiceRegistry.async(
        clz: Class<S>,
        params: JsonNode,
        callback: suspend S.() -> suspend (JsonNode) -> T
): T? {
    return callWithService(clz) {
        // The labelled return leaves only the lambda, handing the value back to callWithService
        // rather than returning from async itself.
        return@callWithService callback(this)(params)
    }
}

suspend inline fun <reified S, reified T> ServiceRegistry.async(
        params: JsonNode,
        noinline callback: suspend S.() -> suspend (JsonNode) -> T
): T? {
    // Reified S lets callers write async<Service, Result>(params) { ... } without a Class
    // argument. The callback must be noinline because it is passed on as a value.
    return this.async(S::class.java, params, callback)
}

suspend fun <T, R> ApiCaller<T>.async(
        params: JsonNode,
        callback: suspend T.() -> suspend (JsonNode) -> R
): R? {
    // ApiCaller forms always go through ServiceRegistry.DEFAULT, so they cannot target any other
    // registry.
    return ServiceRegistry.DEFAULT.async(this.type, params, callback)
}

@JvmOverloads
fun <S, T> ServiceRegistry.create(
        clz: Class<S>,
        params: JsonNode,
        callback: S.() -> (JsonNode) -> Call<T>,
        filter: ((Call<T>) -> Boolean)? = null
): Call<T>? {
    // Wrapping the call in a lambda defers the callback until createCall supplies a service as
    // receiver. The filter is forwarded unchanged.
    return createCall(clz, {
        callback(this)(params)
    }, filter)
}

@JvmOverloads
inline fun <reified S : Any, reified T> ServiceRegistry.create(params: JsonNode,
                                                               noinline callback: S.() -> (JsonNode) -> Call<T>,
                                                               noinline filter: ((Call<T>) -> Boolean)? = null
): Call<T>? {
    return createCall(S::class.java, {
        callback(this)(params)
    }, filter)
}

@JvmOverloads
fun <T : Any?, R> ApiCaller<T>.create(params: JsonNode,
                                      callback: T.() -> (JsonNode) -> Call<R>,
                                      filter: ((Call<R>) -> Boolean)? = null
): Call<R>? {
    return ServiceRegistry.DEFAULT.create(this.type, params, callback, filter)
}

/**
 * The Call is returned to the caller, while the outcome of the request reaches future.
 */
@JvmOverloads
fun <S, T> ServiceRegistry.enqueue(clz: Class<S>,
                                   params: JsonNode,
                                   callback: S.() -> (JsonNode) -> Call<T>,
                                   future: Callback<T>,
                                   filter: ((Call<T>) -> Boolean)? = null
): Call<T>? {
    return enqueueCall(
            clz, {
        callback(this)(params)
    }, future, filter
    )

}

@JvmOverloads
inline fun <reified S : Any, reified T> ServiceRegistry.enqueue(params: JsonNode,
                                                                noinline callback: S.() -> (JsonNode) -> Call<T>,
                                                                future: Callback<T>,
                                                                noinline filter: ((Call<T>) -> Boolean)? = null
): Call<T>? {
    return enqueueCall(
            S::class.java, {
        callback(this)(params)
    }, future, filter
    )
}

@JvmOverloads
fun <T : Any?, R> ApiCaller<T>.enqueue(params: JsonNode,
                                       callback: T.() -> (JsonNode) -> Call<R>,
                                       future: Callback<R>,
                                       filter: ((Call<R>) -> Boolean)? = null
): Call<R>? {
    return ServiceRegistry.DEFAULT.enqueue(this.type, params, callback, future, filter)
}

@JvmOverloads
fun <S, T> ServiceRegistry.execute(clz: Class<S>,
                                   params: JsonNode,
                                   callback: S.() -> (JsonNode) -> Call<T>,
                                   future: Callback<T>? = null,
                                   filter: ((Call<T>) -> Boolean)? = null
): Response<T>? {
    return execute(
            clz, {
        callback(this)(params)
    }, future, filter
    )

}

@JvmOverloads
inline fun <reified S : Any, reified T> ServiceRegistry.execute(params: JsonNode,
                                                                noinline callback: S.() -> (JsonNode) -> Call<T>,
                                                                future: Callback<T>? = null,
                                                                noinline filter: ((Call<T>) -> Boolean)? = null
): Response<T>? {
    return execute(
            S::class.java, {
        callback(this)(params)
    }, future, filter
    )
}

@JvmOverloads
fun <T : Any?, R> ApiCaller<T>.execute(params: JsonNode,
                                       callback: T.() -> (JsonNode) -> Call<R>,
                                       future: Callback<R>? = null,
                                       filter: ((Call<R>) -> Boolean)? = null
): Response<R>? {
    return ServiceRegistry.DEFAULT.execute(this.type, params, callback, future, filter)
}


/**
 * Runs synchronously and returns the response. builder can modify the URL before the request is
 * built, and config can alter the request builder.
 */
fun OkHttpClient.post(url: String, body: JsonNode,
               builder: (HttpUrl.Builder.() -> Unit)? = null,
               config: (HttpRequest.Builder.() -> HttpRequest.Builder)? = null): HttpResponse {
    return this.execute(postRequest(url, body, builder, config))
}

/**
 * Asynchronous counterpart of the overload above: it returns at once with the call, and the
 * outcome reaches callback.
 */
fun OkHttpClient.post(url: String, body: JsonNode,
               builder: (HttpUrl.Builder.() -> Unit)? = null,
               config: (HttpRequest.Builder.() -> HttpRequest.Builder)? = null,
               callback: HttpCallback
): HttpCall {
    return this.enqueue(postRequest(url, body, builder, config), callback)
}

/**
 * Shared by both String-based post overloads, so the synchronous and asynchronous paths build the
 * same request from url, body and the two hooks.
 */
fun postRequest(url: String, body: JsonNode,
                builder: (HttpUrl.Builder.() -> Unit)? = null,
                config: (HttpRequest.Builder.() -> HttpRequest.Builder)? = null): HttpRequest {
    return newRequest(url, body.toRequestBody(), builder, config)
}

/**
 * No URL builder hook here, because the HttpUrl is already parsed and is used as given.
 */
fun OkHttpClient.post(url: HttpUrl, body: JsonNode,
               config: (HttpRequest.Builder.() -> HttpRequest.Builder)? = null
): HttpResponse {
    return this.execute(postRequest(url, body, config))
}

fun OkHttpClient.post(url: HttpUrl, body: JsonNode, config: (HttpRequest.Builder.() -> HttpRequest.Builder)? = null, callback: HttpCallback): HttpCall {
    return this.enqueue(postRequest(url, body, config), callback)
}

fun postRequest(url: HttpUrl, body: JsonNode,
                config: (HttpRequest.Builder.() -> HttpRequest.Builder)? = null): HttpRequest {
    return url.newRequest(body.toRequestBody(), config)
}

/**
 * Builds the request directly instead of through postRequest, so no builder or config hooks apply.
 * Any Throwable, such as the IllegalArgumentException that Request.Builder.url throws for a
 * malformed URL, is printed and then dropped, so the caller gets no signal.
 */
fun OkHttpClient.post(url: String, body: JsonNode, callback: HttpCallback) {
    try {
        this.enqueue(HttpRequest.Builder().url(url).post(body.toRequestBody()).build(), callback)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

// Returns null when the request could not be executed.
fun OkHttpClient.post(url: String, body: JsonNode): HttpResponse? {
    // A failure while building the request, such as a malformed URL, lands in the same catch as a
    // failed execution.
    return try {
        this.execute(HttpRequest.Builder().url(url).post(body.toRequestBody()).build())
    } catch (e: Throwable) {
        // The stack trace goes to standard error and is the only trace of the failure, because the
        // return value is just null.
        e.printStackTrace()
        null
    }
}
