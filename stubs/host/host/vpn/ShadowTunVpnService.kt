// Stand-in (Robolectric shadow) for android.net.VpnService's protect(int) and
// protect(DatagramSocket): on a device they take a socket out of the VPN's routing, which needs
// the system VPN service (and protect(DatagramSocket) a libcore method the JVM lacks).
// Robolectric's own ShadowVpnService, extended here, already answers prepare() and protect(Socket).
package host.vpn

import android.net.VpnService
import java.io.File
import java.net.DatagramSocket
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowVpnService

@Implements(VpnService::class)
class ShadowTunVpnService : ShadowVpnService() {

    /**
     * False for a number that is no open descriptor of this process, as protect fails for it.
     */
    @Implementation
    fun protect(socket: Int): Boolean {
        val open = socket >= 0 && (!File("/proc/self/fd").isDirectory || File("/proc/self/fd/$socket").exists())
        if (open) protectedDescriptors += socket
        return open
    }

    /**
     * Protects the socket's descriptor, as the framework does through protect(int).
     */
    @Implementation
    fun protect(socket: DatagramSocket): Boolean =
        protect(HostDescriptors.of(socket)?.let(HostDescriptors::number) ?: -1)

    companion object {
        /**
         * The descriptors protected since the last reset, in order.
         */
        val protectedDescriptors: MutableList<Int> = CopyOnWriteArrayList()

        /**
         * Also runs ShadowVpnService's own reset, which this shadow's resetter replaces.
         */
        @Resetter
        @JvmStatic
        fun resetProtected() {
            protectedDescriptors.clear()
            ShadowVpnService.reset()
        }
    }
}
