// Stand-in for the VPN node the app connects to, on loopback (test code; no real node can be had
// here). On one UDP port it answers the app's probe (ServerRouter) and relays the tunnel: any
// other datagram is handed back to its sender, so traffic flows both ways. On an HTTP port (7000,
// the port the app names) it serves the `address` call: GET /address?certificate=... gives the
// client's tunnel address for a certificate this node issued. Host and ports come from the
// constructor or the system properties vpnnode.host, vpnnode.udpPort (0 = any free port) and
// vpnnode.httpPort; main() runs it until the process ends.
package server.vpn

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class VpnNodeServer(
    val host: String = System.getProperty("vpnnode.host", "127.0.0.1"),
    udpPort: Int = Integer.getInteger("vpnnode.udpPort", 0),
    httpPort: Int = Integer.getInteger("vpnnode.httpPort", 7000),
    /** Sent back in the probe answer's fields 1 to 3 (token, domain, code). */
    val token: String = "nd01",
    val domain: String = "node1.local",
    val code: Int = 1
) : Closeable {
    private val udp = DatagramSocket(InetSocketAddress(host, udpPort))
    private val http = HttpServer.create(InetSocketAddress(host, httpPort), 0)

    /** certificate → the tunnel address given to its holder */
    private val clients = ConcurrentHashMap<String, String>()
    private val nextClient = AtomicInteger(2)

    val probes = AtomicInteger()
    val relayedPackets = AtomicInteger()
    val addressCalls = AtomicInteger()

    val udpPort: Int get() = udp.localPort
    val httpPort: Int get() = http.address.port

    fun start(): VpnNodeServer {
        http.createContext("/address", ::serveAddress)
        http.start()
        thread(name = "vpn-node-udp", isDaemon = true) { serveUdp() }
        return this
    }

    /**
     * A new certificate for one client, with its own tunnel address (10.8.0.2 upwards). The API
     * stand-in's token call hands it out.
     */
    fun issueCertificate(): String {
        val certificate = UUID.randomUUID().toString().replace("-", "")
        clients[certificate] = "10.8.0.${nextClient.getAndIncrement()}"
        return certificate
    }

    /**
     * The tunnel address of a certificate's holder, null for a certificate this node never issued.
     */
    fun clientAddress(certificate: String): String? = clients[certificate]

    private fun serveUdp() {
        val buffer = ByteArray(65_535)
        while (!udp.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                udp.receive(packet)
            } catch (e: SocketException) {
                break
            }
            val data = buffer.copyOf(packet.length)
            val answer = probeAnswer(data)
            if (answer != null) probes.incrementAndGet() else relayedPackets.incrementAndGet()
            val reply = answer ?: data
            runCatching { udp.send(DatagramPacket(reply, reply.size, packet.socketAddress)) }
        }
    }

    /**
     * The probe is "AAAAAA,######,###############,##,<ms>". The answer keeps its shape: token,
     * domain and code fill fields 1 to 3, padded with '#' (the app strips '#' and '%'), so an answer
     * with short values is no longer than the probe, whose length is all the app reads.
     */
    private fun probeAnswer(data: ByteArray): ByteArray? {
        val text = String(data, Charsets.US_ASCII)
        if (!text.startsWith("AAAAAA,")) return null
        val fields = text.split(",")
        if (fields.size != 5) return null
        fun fill(value: String, width: Int) = value + "#".repeat((width - value.length).coerceAtLeast(0))
        return listOf(
            fields[0], fill(token, fields[1].length), fill(domain, fields[2].length),
            fill(code.toString(), fields[3].length), fields[4]
        ).joinToString(",").toByteArray(Charsets.US_ASCII)
    }

    private fun serveAddress(exchange: HttpExchange) {
        addressCalls.incrementAndGet()
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").mapNotNull {
            val parts = it.split("=", limit = 2)
            if (parts.size == 2) URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts[1], "UTF-8") else null
        }.toMap()
        val clientIp = query["certificate"]?.let(::clientAddress)
        // The app's envelope: status 0 with the address, or an error status and message.
        val body = if (clientIp != null) {
            """{"status":0,"message":"ok","content":{"clientIp":"$clientIp"}}"""
        } else {
            """{"status":403,"message":"invalid certificate","content":null}"""
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        udp.close()
        http.stop(0)
    }
}

fun main() {
    val node = VpnNodeServer().start()
    println("VPN node stand-in: udp ${node.host}:${node.udpPort}, http ${node.host}:${node.httpPort}")
    Thread.currentThread().join()
}
