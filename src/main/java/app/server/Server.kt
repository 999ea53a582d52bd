package app.server

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

/**
 * A VPN node: its address and port from the servers call, what its UDP probe answered, and the
 * tunnel address the node gave this device.
 */
@Keep
class Server @JsonCreator constructor(
    @JsonProperty("ip") val ip: String,
    @JsonProperty("port") val port: Int,
    @JsonProperty("routes") val routes: String
) {

    /**
     * 拨测应答中的状态码
     */
    @JsonProperty("code")
    var code = 0

    @JsonProperty("token")
    var token = ""

    @JsonProperty("domain")
    var domain = ""

    @JsonProperty("successCount")
    var successCount = 0

    @JsonProperty("totalLatency")
    var totalLatency = 0L

    /**
     * 节点分配的隧道地址
     */
    @JsonProperty("clientIp")
    var clientIp = ""

    @JsonProperty("localIp")
    var localIp = ""

    @JsonProperty("operator")
    var operator = ""

    @JsonProperty("outIp")
    var outIp = ""

    /**
     * Candidates are ranked by the code the probe answered.
     */
    @get:JsonIgnore
    val rank: Int get() = code

    @get:JsonIgnore
    val host: String get() = ip

    @get:JsonIgnore
    val serverIp: String get() = ip

    /**
     * The address checkLine reaches: "host" or "host:port".
     */
    @get:JsonIgnore
    val line: String get() = routes

    /**
     * The tunnel address the VPN interface takes; the same value as clientIp.
     */
    @get:JsonIgnore
    val virtualIp: String get() = clientIp

    /**
     * True when a TCP connection to line opens within 3 seconds. Port 80 when line names none.
     */
    suspend fun checkLine(): Boolean = withContext(Dispatchers.IO) {
        try {
            val index = line.lastIndexOf(':')
            val lineHost = if (index > 0) line.substring(0, index) else line
            val linePort = if (index > 0) line.substring(index + 1).toInt() else 80
            Socket().use { it.connect(InetSocketAddress(lineHost, linePort), 3000) }
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    override fun toString(): String = "$ip:$port|$code|$successCount|$totalLatency|$domain|$clientIp"
}
