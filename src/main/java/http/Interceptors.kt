package http

import app.retrofit.TimeoutInt
import app.retrofit.TimeoutLong
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import session.AppLogger
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Applies a service method's TimeoutInt or TimeoutLong to the connect, read and write timeouts of
 * its call.
 */
fun sessionInterceptor(): Interceptor = Interceptor { chain ->
    val method = chain.request().tag(Invocation::class.java)?.method()
    val timeout: Pair<Long, TimeUnit>? = method?.getAnnotation(TimeoutLong::class.java)?.let { it.value to it.unit }
        ?: method?.getAnnotation(TimeoutInt::class.java)?.let { it.value.toLong() to it.unit }
    if (timeout == null) {
        chain.proceed(chain.request())
    } else {
        val millis = timeout.second.toMillis(timeout.first).toInt()
        chain.withConnectTimeout(millis, TimeUnit.MILLISECONDS)
            .withReadTimeout(millis, TimeUnit.MILLISECONDS)
            .withWriteTimeout(millis, TimeUnit.MILLISECONDS)
            .proceed(chain.request())
    }
}

/**
 * Sends a request once more when the first attempt fails with an IOException.
 */
fun retryInterceptor(): Interceptor = Interceptor { chain ->
    try {
        chain.proceed(chain.request())
    } catch (e: IOException) {
        AppLogger.log(logTag, "重试: ${chain.request().url} ($e)")
        chain.proceed(chain.request())
    }
}

/**
 * Logs method, URL, code and the response text up to the body limit.
 */
fun loggingInterceptor(): Interceptor = Interceptor { chain ->
    val request = chain.request()
    AppLogger.log(logTag, "--> ${request.method} ${request.url}")
    val response: Response
    try {
        response = chain.proceed(request)
    } catch (e: IOException) {
        AppLogger.log(logTag, "<-- ${request.url} 失败: $e")
        throw e
    }
    val text = try {
        response.peekBody(logBodyLimit).string()
    } catch (e: IOException) {
        ""
    }
    AppLogger.log(logTag, "<-- ${response.code} ${request.url} $text")
    response
}

/**
 * Marks responses to GET requests that carry no Cache-Control as needing revalidation, so a
 * configured cache never serves them unchecked.
 */
fun cacheInterceptor(): Interceptor = Interceptor { chain ->
    val request = chain.request()
    val response = chain.proceed(request)
    if (request.method == "GET" && response.header("Cache-Control") == null) {
        response.newBuilder().header("Cache-Control", "no-cache").build()
    } else {
        response
    }
}
