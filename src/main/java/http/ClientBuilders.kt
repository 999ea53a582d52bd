package http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.security.KeyStore
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Tag and body limit of the logging interceptor, set by applyRetry.
 */
internal var logTag = "Session-请求"

internal var logBodyLimit = 1024L * 500

fun OkHttpClient.Builder.addInterceptors(vararg interceptors: Interceptor): OkHttpClient.Builder = apply {
    interceptors.forEach { addInterceptor(it) }
}

/**
 * Retries failed connections, follows redirects as asked, and hands tag and maxBodySize to the
 * logging interceptor.
 */
fun OkHttpClient.Builder.applyRetry(tag: String, follow: Boolean, maxBodySize: Long): OkHttpClient.Builder = apply {
    logTag = tag
    logBodyLimit = maxBodySize
    retryOnConnectionFailure(true)
    followRedirects(follow)
}

/**
 * TLS of the given protocol with the platform's trusted certificates, the optional client keys,
 * and the given host name check.
 */
fun OkHttpClient.Builder.applyTls(
    protocol: String,
    keyManagers: Array<KeyManager>?,
    verifier: (String, SSLSession) -> Boolean
): OkHttpClient.Builder = apply {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    factory.init(null as KeyStore?)
    val trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    val context = SSLContext.getInstance(protocol)
    context.init(keyManagers, arrayOf(trustManager), null)
    sslSocketFactory(context.socketFactory, trustManager)
    hostnameVerifier { hostname, session -> verifier(hostname, session) }
}
