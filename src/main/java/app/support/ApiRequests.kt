/*
 * Configures networking and reads server replies. buildClient fills the shared HttpClientProvider
 * builder and returns nothing. ApiRequests.setup then reads HttpClientProvider.client to register
 * both services, so buildClient must run first. handleResult turns a possibly null WebResult into
 * its content, or into null after a custom handler or a message. toastMessage posts text to
 * CallbackHandler.
 */
package app.support

import android.content.Context
import android.os.CallbackHandler
import androidx.core.content.ContextCompat
import app.net.AccountApi
import app.net.ServiceApi
import app.retrofit.ServiceRegistry
import cn.xczx.wojiasu.R
import com.fasterxml.jackson.ArrayNodeConverterFactory
import com.fasterxml.jackson.JacksonConverterFactory
import com.fasterxml.jackson.JsonNodeConverterFactory
import com.xc.nsla.net.WebResult
import http.HttpClientProvider
import app.http.OfflineInterceptor
import http.addInterceptors
import http.applyRetry
import http.applyTls
import http.cacheInterceptor
import http.loggingInterceptor
import http.retryInterceptor
import http.sessionInterceptor
import app.net.SessionConfig
import okhttp3.Dns
import okhttp3.OkHttpClient
import app.util.runSafely1
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

fun Context.buildClient(
    sessionConfig: SessionConfig,
    configure: (OkHttpClient.Builder.() -> Unit)? = null,
) {
    HttpClientProvider.build {
        // A call timeout of zero removes OkHttp's overall call limit, so only the connect, read
        // and write timeouts apply, each set to getMaxRetries seconds.
        callTimeout(0L, TimeUnit.SECONDS)
        connectTimeout(sessionConfig.getMaxRetries().toLong(), TimeUnit.SECONDS)
        readTimeout(sessionConfig.getMaxRetries().toLong(), TimeUnit.SECONDS)
        writeTimeout(sessionConfig.getMaxRetries().toLong(), TimeUnit.SECONDS)

        dns(sessionConfig.getDnsResolver() ?: Dns.SYSTEM)
        followSslRedirects(sessionConfig.isVerbose())
        proxy(sessionConfig.getProxy())
        cache(sessionConfig.getCache())

        if (sessionConfig.isCompressed()) {
            addInterceptor(OfflineInterceptor(this@buildClient, true))
        }

        // OkHttp runs application interceptors in the order added, so the offline interceptor,
        // when present, sees each request before the session interceptor; network interceptors
        // likewise run in their added order.
        addInterceptor(sessionInterceptor())
        if (sessionConfig.isKeepAlive()) {
            addNetworkInterceptor(retryInterceptor())
        }
        addNetworkInterceptor(loggingInterceptor())
        addInterceptors(*sessionConfig.getInterceptors())
        if (sessionConfig.isCacheEnabled()) {
            addNetworkInterceptor(cacheInterceptor())
        }
        if (sessionConfig.isRetryOnFailure()) {
            applyRetry(
                sessionConfig.getTag(),
                sessionConfig.isFollowRedirects(),
                sessionConfig.getMaxBodySize()
            )
        }

        if (sessionConfig.isValidateCert()) {
            eventListener(LoadingEventListener())
        }

        applyTls("TLS", null) { hostname, session ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

        // The caller's extra configuration runs after every setting above, so it can replace any
        // of them.
        configure?.runSafely1(this)
    }
}

object ApiRequests {

    /**
     * Builds the shared client and registers both services on it, at the API base URL of the
     * app's resources. Callbacks run on the main thread, as Retrofit runs them on a device.
     */
    fun setup(context: Context, config: SessionConfig) {
        // Must run before HttpClientProvider.client is read below, since buildClient is what fills
        // it.
        context.buildClient(config)
        val baseUrl = context.getString(R.string.api_base_url)
        ServiceRegistry.registerConverters(arrayOf(AccountApi::class.java, ServiceApi::class.java)) {
            baseUrl(baseUrl)
            client(HttpClientProvider.client)
            callbackExecutor(ContextCompat.getMainExecutor(context))
            // Retrofit asks converter factories in the order added, so the JsonNode and ArrayNode
            // factories get first pick.
            addConverterFactory(JsonNodeConverterFactory)
            addConverterFactory(ArrayNodeConverterFactory)
            addConverterFactory(JacksonConverterFactory)
        }
    }
}

/**
 * Returns content only when code equals successCode; every other path returns null, either after
 * customCodeHandler claims the code by returning true or after the default handling below.
 */
fun <R : Any?> WebResult<R>?.handleResult(
    defaultMessage: CharSequence? = null,
    successCode: Int = 0,
    suppressToast: Boolean = false,
    customCodeHandler: ((code: Int, message: CharSequence?, result: R?) -> Boolean)? = null,
): R? {
    // A null receiver gets this fixed code, which falls into the network-error branch; with
    // default arguments a null result shows that message and returns null.
    val code = this?.code ?: -361435531
    val message = this?.message ?: defaultMessage
    val result = this?.content
    return when {
        code == successCode -> {
            result
        }

        customCodeHandler != null && customCodeHandler(code, message, result) -> {
            null
        }

        else -> {
            // suppressToast only affects the last branch: the network-error codes show their fixed
            // text regardless, -700 and 800 go through toastMessage, and 1668699439 shows nothing.
            when (code) {
                -361435531, 215882387, 1077989620 -> {
                    showMessage("网络异常，请检查网络")
                }

                -700, 800 -> {
                    message.toastMessage()
                }

                1668699439 -> {
                }

                else -> {
                    if (!suppressToast && message != null && !message.isBlank()) {
                        showMessage(message)
                    }
                }
            }
            null
        }
    }
}

/**
 * Posts message type 2 to CallbackHandler, replacing a null or empty receiver with the fixed
 * session-expired text.
 */
fun CharSequence?.toastMessage() = CallbackHandler.sendMessage(
    2,
    obj = if (this.isNullOrEmpty()) {
        "帐号登录过期或已在其他设备登录"
    } else {
        this
    }
)
