package http

import okhttp3.OkHttpClient

/**
 * Holds the one client the app's services share; build replaces it.
 */
object HttpClientProvider {

    lateinit var client: OkHttpClient

    fun build(block: OkHttpClient.Builder.() -> Unit): OkHttpClient =
        OkHttpClient.Builder().apply(block).build().also { client = it }
}
