package app.support

import android.content.Context
import android.os.CallbackHandler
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
import o4.n_2
import o4.z
import util.runSafelyWith
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

/**
 * The same getMaxRetries value is passed in seconds to three builder calls. configure runs last,
 * so it can override any earlier setting.
 */
fun Context.buildClient(
    sessionConfig: SessionConfig,
    configure: (z.a_2.() -> Unit)? = null,
) {
    HttpClientProvider.build {
        Q(0L, TimeUnit.SECONDS)
        e(sessionConfig.getMaxRetries(), TimeUnit.SECONDS)
        S(sessionConfig.getMaxRetries(), TimeUnit.SECONDS)
        V(sessionConfig.getMaxRetries(), TimeUnit.SECONDS)

        f(sessionConfig.dnsResolver ?: n_2.b)
        i(sessionConfig.isVerbose)
        R(sessionConfig.proxy)
        g(sessionConfig.cachePolicy)
        sessionConfig.cache

        if (sessionConfig.isCompressed) {
            a(OfflineInterceptor(this@buildClient, true))
        }

        a(sessionInterceptor())
        if (sessionConfig.isKeepAlive) {
            b(retryInterceptor())
        }
        b(loggingInterceptor())
        addInterceptors(*sessionConfig.getInterceptors())
        if (sessionConfig.isCacheEnabled) {
            b(cacheInterceptor())
        }
        if (sessionConfig.isRetryOnFailure) {
            applyRetry(
                sessionConfig.tag,
                sessionConfig.isFollowRedirects,
                sessionConfig.getMaxBodySize()
            )
        }

        if (sessionConfig.isValidateCert) {
            h(LoadingEventListener())
        }

        // Host names are checked with the platform's default HostnameVerifier.
        applyTls("TLS", null) { hostname, session ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

        configure?.runSafelyWith(this)
    }
}

/**
 * A null result counts as code -361435531, which falls in the network-error group. On success the
 * content is returned even when it is null.
 */
fun <R : Any?> WebResult<R>?.handleResult(
    defaultMessage: CharSequence? = null,
    successCode: Int = 0,
    suppressToast: Boolean = false,
    customCodeHandler: ((code: Int, message: CharSequence?, result: R?) -> Boolean)? = null,
): R? {
    val code = this?.code ?: -361435531
    val message = this?.message ?: defaultMessage
    val result = this?.content
    return when {
        code == successCode -> {
            result
        }

        // When the handler returns true, the result is null and no message is shown.
        customCodeHandler != null && customCodeHandler(code, message, result) -> {
            null
        }

        else -> {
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
                    // suppressToast affects only codes without their own branch. The codes listed
                    // above always take their branch.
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
 * A null or empty message is replaced with a fixed text before being posted with what = 2.
 */
fun CharSequence?.toastMessage() = CallbackHandler.send(
    2,
    obj = if (this.isNullOrEmpty()) {
        "帐号登录过期或已在其他设备登录"
    } else {
        this
    }
)
