/*
 * Holds HTTP session settings, read only through getters. The class has no setters, so each
 * instance reports the defaults assigned here.
 */
package app.net

import java.net.Proxy
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Dns
import okhttp3.Interceptor

class SessionConfig {
    private var verbose = false
    private var dnsResolver: Dns? = null
    private var proxy: Proxy? = null

    private var keepAlive = false
    private var compressed = false
    private var cacheEnabled = false

    private var tag = "Session-请求"
    private var interceptors = arrayOf<Interceptor>()

    private var maxRetries = 10
    private var retryOnFailure = true
    private var followRedirects = true
    /**
     * 1024 * 500 = 512000.
     */
    private var maxBodySize = (1024 * 500).toLong()
    private var validateCert = true
    /**
     * OkHttp's policy that forces a network fetch instead of a cached response.
     */
    private var cachePolicy = CacheControl.FORCE_NETWORK

    fun isCacheEnabled() = cacheEnabled

    fun getMaxBodySize() = maxBodySize

    /**
     * Returns null even when cacheEnabled is true.
     */
    fun getCache(): Cache? = null

    fun getDnsResolver() = dnsResolver

    fun getCachePolicy() = cachePolicy

    fun isKeepAlive() = keepAlive

    fun isFollowRedirects() = followRedirects

    fun getInterceptors() = interceptors

    fun isValidateCert() = validateCert

    fun isRetryOnFailure() = retryOnFailure

    fun isCompressed() = compressed

    fun getProxy() = proxy

    fun isVerbose() = verbose

    fun getTag() = tag

    fun getMaxRetries() = maxRetries
}
