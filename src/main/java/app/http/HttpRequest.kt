/*
 * Extension helpers that assemble OkHttp requests. A URL string is parsed, optionally edited
 * through an HttpUrl.Builder callback, and placed in a Request.Builder that an optional callback
 * may rewrite before build. The POST helpers attach the body before that callback runs. The GET
 * helper sets the method after it, so the built request is always a GET whatever the callback did.
 */
package app.http

import app.util.callSafely1
import app.useragent.UserAgent
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody

fun Request.Builder.addBrowserHeaders(
    agent: String = UserAgent.defaultAgent()
): Request.Builder = header(
    "Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8"
).header(
    "Accept-Language", "zh-CN,zh;q=0.9,en-US;q=0.8,en;q=0.7"
).header(
    "Upgrade-Insecure-Requests", "1"
).header(
    "DNT", "1"
).header("Connection", "keep-alive").header("User-Agent", agent)

/**
 * A null callback returns this instance unchanged; otherwise the callback edits a copy made by
 * newBuilder.
 */
fun HttpUrl.configureUrl(callback: ((HttpUrl.Builder) -> Unit)?): HttpUrl {
    if (callback == null) {
        return this
    }
    val builder = newBuilder()
    callback.invoke(builder)
    return builder.build()
}

/**
 * toHttpUrl throws IllegalArgumentException when the string is not a valid http or https URL.
 */
fun String.buildUrl(callback: ((HttpUrl.Builder) -> Unit)?): HttpUrl = this
    .toHttpUrl()
    .configureUrl(callback)

fun HttpUrl.newRequest(
    body: RequestBody,
    configCallback: ((Request.Builder) -> Request.Builder)?
): Request = Request.Builder()
    .url(this)
    .post(body)
    .let { requestBuilder ->
        configCallback?.callSafely1(requestBuilder) ?: requestBuilder
    }
    .build()

fun newGetRequest(
    url: String,
    configCallback: ((HttpUrl.Builder) -> Unit)?,
    requestCallback: ((Request.Builder) -> Request.Builder)?,
): Request = Request.Builder()
    .url(url.buildUrl(configCallback))
    .let { requestBuilder ->
        requestCallback?.callSafely1(requestBuilder) ?: requestBuilder
    }
    .get()
    .build()

fun newRequest(
    url: String,
    body: RequestBody,
    configCallback: ((HttpUrl.Builder) -> Unit)?,
    requestCallback: ((Request.Builder) -> Request.Builder)?,
): Request = Request.Builder()
    .url(url.buildUrl(configCallback))
    .post(body)
    .let { requestBuilder ->
        requestCallback?.callSafely1(requestBuilder) ?: requestBuilder
    }
    .build()
