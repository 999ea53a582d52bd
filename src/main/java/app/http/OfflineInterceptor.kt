package app.http

import android.content.Context
import android.net.c_2
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

@Suppress("unused", "MemberVisibilityCanBePrivate")
class OfflineInterceptor @JvmOverloads constructor(
    private val context: Context, private var enabled: Boolean
) : Interceptor {

    /**
     * When enabled and c_2.e(context) is false, chain.proceed is never called. The caller gets a
     * locally built 403 with an empty body.
     */
    override fun intercept(chain: Interceptor.Chain): Response = if (enabled && !c_2.e(context)) Response.Builder().protocol(
        Protocol.HTTP_2
    ).code(403).message("Forbidden").request(chain.request()).body(
        "".toResponseBody(SystemProperties.defaultMediaType())
    ).build()
    else chain.proceed(
        chain.request()
    )

}
