/*
 * Small helpers for reading OkHttp response bodies and classifying responses.
 */
package app.http

import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.promisesBody
import okio.Buffer
import java.nio.charset.Charset

/**
 * Falls back to UTF-8 when there is no Content-Type or it names no charset.
 */
fun ResponseBody.responseCharset(): Charset = contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8

fun ResponseBody.bufferedSource(): Buffer = source().apply {
    // Pulls the entire remaining body into memory, so the returned buffer holds all of it.
    request(Long.MAX_VALUE)
}.buffer

fun Response.isBodyValid(): Boolean = isSuccessful && promisesBody()

fun Response.isGZipResponse(): Boolean = isBodyValid() && headers
    .names().any { name ->
        (name.equals(
            "Accept-Encoding", true
        ) && headers[name].orEmpty().contains(
            "gzip"
        )) || (name.equals(
            "Content-Encoding", true
        ) && headers[name].orEmpty().contains(
            "gzip"
        ))
    }
