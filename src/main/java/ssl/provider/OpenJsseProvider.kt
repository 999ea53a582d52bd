/*
 * Supplies an OkHttp Platform backed by the OpenJSSE provider. SSL contexts and trust managers
 * come from that provider. ALPN is written and read through OpenJSSE's socket and parameter types,
 * and any other socket falls back to the base Platform. The companion checks once, on first use,
 * whether the OpenJSSE class can be found, and create returns an instance only in that case,
 * otherwise null.
 */
package ssl.provider

import java.security.KeyStore
import java.security.Provider
import java.util.Arrays
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import org.openjsse.net.ssl.OpenJSSE

class OpenJsseProvider private constructor() : Platform() {

  private val provider: Provider = OpenJSSE()

  override fun configureTlsExtensions(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    if (socket is org.openjsse.javax.net.ssl.SSLSocket) {
      val sslParameters = socket.sslParameters
      if (sslParameters is org.openjsse.javax.net.ssl.SSLParameters) {
        // ALPN names are derived from OkHttp's protocol list. The parameters are written back
        // because the socket getter returns a copy.
        sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray<String>()
        socket.sslParameters = sslParameters
      }
    } else {
      super.configureTlsExtensions(socket, hostname, protocols)
    }
  }

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    if (socket is org.openjsse.javax.net.ssl.SSLSocket) {
      val name = socket.applicationProtocol
      // An empty negotiated name is treated the same as none.
      return if (name == null || name == "") null else name
    } else {
      return super.getSelectedProtocol(socket)
    }
  }

  override fun newSSLContext(): SSLContext {
    // Always requests a TLSv1.3 context from the OpenJSSE provider.
    return SSLContext.getInstance("TLSv1.3", provider)
  }

  override fun platformTrustManager(): X509TrustManager {
    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), provider)
    // A null KeyStore makes the factory use the provider's default trust anchors.
    trustManagerFactory.init(null as KeyStore?)
    val trustManagers = trustManagerFactory.trustManagers
    // Exactly one trust manager, of the X509 kind, is required; anything else throws.
    if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
      throw IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers))
    } else {
      return trustManagers[0] as X509TrustManager
    }
  }

  companion object {
    private val openJsseAvailable: Boolean

    init {
      var isAvailable = false
      try {
        // Passing false looks the class up without initializing it.
        Class.forName("org.openjsse.net.ssl.OpenJSSE", false, javaClass.classLoader)
        isAvailable = true
      } catch (e: ClassNotFoundException) {
        // Not available.
      }
      openJsseAvailable = isAvailable
    }

    fun create(): OpenJsseProvider? {
      return if (isSupported()) OpenJsseProvider() else null
    }

    fun isSupported(): Boolean {
      return openJsseAvailable
    }
  }
}
