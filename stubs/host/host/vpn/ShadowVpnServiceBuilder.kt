// Stand-in (Robolectric shadow) for android.net.VpnService.Builder: on this host the real builder
// cannot run (addAddress needs a libcore method the JVM lacks, establish() needs the system VPN
// service). It checks and records what the app asks for, as the builder does, and establish()
// opens a TunDevice, whose descriptor behaves as the TUN interface. Register it in the test's
// @Config(shadows = [ShadowVpnServiceBuilder::class, ShadowTunVpnService::class]).
package host.vpn

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.util.ReflectionHelpers

@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {
    @RealObject
    private lateinit var realBuilder: VpnService.Builder

    private var session: String? = null
    private var mtu = 0
    private var blocking = false
    private val addresses = ArrayList<Pair<InetAddress, Int>>()
    private val routes = ArrayList<Pair<InetAddress, Int>>()
    private val dnsServers = ArrayList<InetAddress>()
    private val disallowedApplications = ArrayList<String>()

    @Implementation
    fun setSession(session: String): VpnService.Builder {
        this.session = session
        return realBuilder
    }

    @Implementation
    fun setMtu(mtu: Int): VpnService.Builder {
        require(mtu > 0) { "Bad mtu" }
        this.mtu = mtu
        return realBuilder
    }

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder {
        val inet = numericAddress(address)
        checkAddress(inet, prefixLength)
        require(!inet.isAnyLocalAddress) { "Bad address" }
        addresses += inet to prefixLength
        return realBuilder
    }

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder {
        val inet = numericAddress(address)
        checkAddress(inet, prefixLength)
        // No bit may be set past the prefix.
        val bytes = inet.address
        var offset = prefixLength / 8
        if (offset < bytes.size) {
            require((bytes[offset].toInt() shl (prefixLength % 8)) and 0xff == 0) { "Bad address" }
            while (++offset < bytes.size) require(bytes[offset].toInt() == 0) { "Bad address" }
        }
        routes += inet to prefixLength
        return realBuilder
    }

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder {
        val inet = numericAddress(address)
        require(!inet.isLoopbackAddress && !inet.isAnyLocalAddress) { "Bad address" }
        dnsServers += inet
        return realBuilder
    }

    @Implementation
    fun setBlocking(blocking: Boolean): VpnService.Builder {
        this.blocking = blocking
        return realBuilder
    }

    /**
     * Throws PackageManager.NameNotFoundException for a package that is not installed, as the
     * builder does.
     */
    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        service().packageManager.getApplicationInfo(packageName, 0)
        disallowedApplications += packageName
        return realBuilder
    }

    /**
     * Null while the app holds no VPN permission (VpnService.prepare gives an intent), as on a
     * device; otherwise the descriptor of a new TunDevice.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor? {
        if (VpnService.prepare(service()) != null) return null
        val config = TunConfig(
            session, mtu, addresses.toList(), routes.toList(), dnsServers.toList(), blocking,
            disallowedApplications.toList()
        )
        return TunDevice.open(config).descriptor
    }

    private fun service(): VpnService = ReflectionHelpers.getField(realBuilder, "this\$0")

    private fun checkAddress(address: InetAddress, prefixLength: Int) {
        require(!address.isLoopbackAddress) { "Bad address" }
        val bits = when (address) {
            is Inet4Address -> 32
            is Inet6Address -> 128
            else -> throw IllegalArgumentException("Unsupported family")
        }
        require(prefixLength in 0..bits) { "Bad prefixLength" }
    }

    private fun numericAddress(address: String): InetAddress {
        // Only literal addresses are taken; a host name is never looked up.
        val literal = address.matches(Regex("""\d{1,3}(\.\d{1,3}){3}""")) || address.contains(':')
        require(literal) { "Not a numeric address: $address" }
        return InetAddress.getByName(address)
    }

    companion object {
        @Resetter
        @JvmStatic
        fun reset() {
            TunDevice.reset()
        }
    }
}
