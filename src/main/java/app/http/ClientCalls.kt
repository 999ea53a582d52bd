package app.http

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Blocks until the response arrives; throws IOException when the call fails.
 */
fun OkHttpClient.execute(request: Request): Response = newCall(request).execute()

/**
 * The returned Call can cancel the request.
 */
fun OkHttpClient.enqueue(request: Request, callback: Callback): Call = newCall(request).also { it.enqueue(callback) }
