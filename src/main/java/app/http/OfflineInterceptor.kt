package app.http

import android.content.Context
import android.net.isWifiConnected
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

@Suppress("unused", "MemberVisibilityCanBePrivate")
class OfflineInterceptor @JvmOverloads constructor(
    private val context: Context, private var enabled: Boolean
) : Interceptor {

    /**
     * When enabled and Wi-Fi is not connected, chain.proceed is never called. The caller gets a
     * locally built 403 with an empty body.
     */
    override fun intercept(chain: Interceptor.Chain): Response = if (enabled && !context.isWifiConnected()) Response.Builder().protocol(
        Protocol.HTTP_2
    ).code(403).message("Forbidden").request(chain.request()).body(
        "".toResponseBody(SystemProperties.defaultMediaType())
    ).build()
    else chain.proceed(
        chain.request()
    )

}
