/*
 * Answers HTTP 401 and 407 responses by asking the JVM-wide java.net.Authenticator for a user name
 * and password, then retrying with a Basic credential header. authenticate walks the response's
 * challenges and picks proxy or server details from the status code. It uses resolveProxyAddress
 * to get the InetAddress handed to the password request. Returning null tells OkHttp not to retry.
 */
package app.auth

import okhttp3.Credentials
import okhttp3.Dns
import okhttp3.Authenticator as HttpAuthenticator
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException
import java.net.Authenticator
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.PasswordAuthentication
import java.net.Proxy

class ProxyAuthenticator constructor(
    private val defaultDns: Dns = Dns.SYSTEM
) :
    HttpAuthenticator {
    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        val challenges = response.challenges()
        val request = response.request
        val url = request.url
        // Only 407 selects the proxy branch and the Proxy-Authorization header; any other code,
        // such as 401, is treated as a server challenge.
        val isProxy = response.code == HttpURLConnection.HTTP_PROXY_AUTH
        // A null route falls back to NO_PROXY, whose type is DIRECT, so resolveProxyAddress then
        // looks up the request host instead of reading a proxy address.
        val proxy = route?.proxy ?: Proxy.NO_PROXY
        for (challenge in challenges) {
            if (!"Basic".equals(challenge.scheme, ignoreCase = true)
            ) {
                continue
            }
            val dns = route?.address?.dns ?: defaultDns
            val credential: PasswordAuthentication? = if (isProxy) {
                val proxyAddress = (proxy.address() as InetSocketAddress)
                val inetAddress =
                    resolveProxyAddress(proxy, url, dns)
                Authenticator.requestPasswordAuthentication(
                    proxyAddress.hostName, inetAddress, proxyAddress.port,
                    url.scheme, challenge.realm, challenge.scheme, url.toUrl(),
                    Authenticator.RequestorType.PROXY
                )
            } else {
                val inetAddress =
                    resolveProxyAddress(proxy, url, dns)
                Authenticator.requestPasswordAuthentication(
                    url.host, inetAddress, url.port, url.scheme,
                    challenge.realm, challenge.scheme, url.toUrl(), Authenticator.RequestorType.SERVER
                )
            }
            // The first Basic challenge that yields credentials wins; a null user name becomes
            // empty and the password is encoded with the challenge's charset.
            credential?.let { authentication ->
                val requestHeader: String =
                    if (isProxy) "Proxy-Authorization" else "Authorization"
                val usernamePassword: String? = authentication.userName
                val password = authentication.password
                val credentials: String = Credentials.basic(
                    usernamePassword.orEmpty(), String(password), challenge.charset
                )
                return request.newBuilder()
                    .header(requestHeader, credentials)
                    .build()
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun resolveProxyAddress(
        proxy: Proxy, url: HttpUrl, dns: Dns
    ): InetAddress {
        // DIRECT connections resolve the URL host through the given Dns and take its first
        // address; proxied ones use the proxy's socket address.
        return if (proxy.type() == Proxy.Type.DIRECT) {
            dns.lookup(url.host).first()
        } else {
            (proxy.address() as InetSocketAddress).address
        }
    }
}
