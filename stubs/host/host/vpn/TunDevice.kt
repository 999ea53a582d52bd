// Stand-in for the TUN interface that VpnService.Builder.establish() opens on a device: on this
// host no TUN device can be opened, so a pair of connected loopback UDP sockets plays it. The app
// side's descriptor goes to the app; each write(2) the app makes on it is one packet that the
// stand-in reads with readPacket, and each packet given to writePacket is one read(2) for the app.
// Used by the Robolectric shadow of VpnService.Builder (ShadowVpnServiceBuilder); test code only.
package host.vpn

import android.os.ParcelFileDescriptor
import java.io.Closeable
import java.io.FileDescriptor
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.nio.channels.DatagramChannel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the app asked the builder for before establish().
 */
class TunConfig(
    val session: String?,
    val mtu: Int,
    val addresses: List<Pair<InetAddress, Int>>,
    val routes: List<Pair<InetAddress, Int>>,
    val dnsServers: List<InetAddress>,
    val blocking: Boolean,
    val disallowedApplications: List<String>
)

class TunDevice private constructor(val config: TunConfig) : Closeable {
    private val loopback = InetAddress.getLoopbackAddress()
    private val appSide: DatagramChannel = DatagramChannel.open()
    private val deviceSide = DatagramSocket(InetSocketAddress(loopback, 0))

    /**
     * The interface's descriptor as establish() hands it to the app.
     */
    val descriptor: ParcelFileDescriptor

    @Volatile
    var isClosed = false
        private set

    init {
        appSide.bind(InetSocketAddress(loopback, 0))
        appSide.connect(deviceSide.localSocketAddress)
        deviceSide.connect(appSide.localAddress)
        descriptor = TunDescriptor(this, HostDescriptors.of(appSide))
    }

    /**
     * The next packet the app wrote to the interface, or null when none comes within the timeout.
     */
    fun readPacket(timeoutMillis: Int = 3_000): ByteArray? {
        val buffer = ByteArray(65_535)
        val packet = DatagramPacket(buffer, buffer.size)
        deviceSide.soTimeout = timeoutMillis
        return try {
            deviceSide.receive(packet)
            buffer.copyOf(packet.length)
        } catch (e: SocketTimeoutException) {
            null
        }
    }

    /**
     * Gives the app a packet, as if it had been routed to the interface.
     */
    fun writePacket(packet: ByteArray) {
        check(!isClosed) { "interface is down" }
        deviceSide.send(DatagramPacket(packet, packet.size))
    }

    /**
     * Takes the interface down; packets written to it afterwards go nowhere. An app thread that
     * is blocked reading it stays blocked, as on a device.
     */
    @Synchronized
    override fun close() {
        if (isClosed) return
        isClosed = true
        runCatching { appSide.close() }
        deviceSide.close()
    }

    private class TunDescriptor(
        private val device: TunDevice,
        private val fd: FileDescriptor
    ) : ParcelFileDescriptor(null as ParcelFileDescriptor?) {
        override fun getFileDescriptor(): FileDescriptor = fd

        override fun close() = device.close()

        override fun toString(): String = "TunDescriptor(${device.config.session})"
    }

    companion object {
        private val opened = CopyOnWriteArrayList<TunDevice>()

        /**
         * The interface opened last that is still up.
         */
        val current: TunDevice?
            get() = opened.lastOrNull { !it.isClosed }

        /**
         * Every interface opened since the last reset, in order.
         */
        val all: List<TunDevice>
            get() = opened.toList()

        internal fun open(config: TunConfig): TunDevice = TunDevice(config).also { opened += it }

        fun reset() {
            opened.forEach { it.close() }
            opened.clear()
        }
    }
}
