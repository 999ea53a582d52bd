/*
 * Probes server address and port pairs over UDP and keeps a ranked list of candidate servers to
 * connect to. startProbe clears the state and launches startTask on the JobRunner. startTask waits
 * for a connected network and polls WebApi.servers until it yields at least one address and port.
 * It then probes each pair concurrently with pingServers, sorts the repliers by rank and then
 * total latency, and fills the candidate list, which getCurrentServer and selectServer consume one
 * at a time. Messages from addLog are buffered under a lock until drainLogs hands them to
 * WebApi.logs at the end of the task.
 */
package app.net

import android.net.getActiveNetworkInfo
import android.util.Log
import app.collection.makePairs
import app.context.AppContextHolder
import app.fileio.closeSafely
import app.model.ServerEntry
import app.support.handleResult
import app.text.hasText
import app.text.splitText
import com.fasterxml.jackson.Jackson
import com.fasterxml.jackson.JacksonUtils
import com.xc.nsla.model.Servers
import com.xc.nsla.vpn.VPNService
import session.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import coroutine.JobRunner
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

object ServerRouter {

    /**
     * The server in use; null until selectServer takes a candidate, and null again after reset.
     */
    private var currentServer: ServerEntry? = null
    private val probeRunner = JobRunner()
    /**
     * Removes every # and % from a reply before it is split on commas.
     */
    private val splitter by lazy { Regex("[#%]") }
    /**
     * Every server that replied at least once in the last probe, in sorted order, not trimmed to
     * six.
     */
    private val repliedServers = ArrayList<ServerEntry>()
    /**
     * Untried candidates, best first; selectServer takes from the front.
     */
    private val servers = ArrayList<ServerEntry>()
    private val pendingLogs = ArrayList<String>()

    /**
     * Copying and clearing happen in one locked step, so no message is returned by two calls.
     */
    fun drainLogs(): Array<String> {
        synchronized(pendingLogs) {
            val copy = pendingLogs.toTypedArray()
            pendingLogs.clear()
            return copy
        }
    }

    fun isProbing() = probeRunner.isActive()

    /**
     * When the candidate list is empty, selectServer leaves the field unchanged, so this returns
     * null, for example before a probe has finished.
     */
    fun getCurrentServer(): ServerEntry? {
        if (currentServer == null) {
            selectServer()
        }
        return currentServer
    }

    fun addLog(msg: String) {
        synchronized(pendingLogs) {
            pendingLogs.add(msg)
        }
        AppLogger.log("Session-拨测", msg)
    }

    fun selectServer(): Boolean {
        // Takes the next candidate off the list, so a failed server is not picked again. If the
        // list is empty, this returns before assigning, so the previous currentServer stays.
        currentServer = servers.removeFirstOrNull() ?: return false
        AppLogger.log("Session-拨测", "选择服务器: $currentServer")
        return true
    }

    /**
     * Clears the log buffer too, and it runs twice per probe: once in startProbe and again at the
     * start of startTask.
     */
    fun reset() {
        pendingLogs.clear()
        currentServer = null
        servers.clear()
        repliedServers.clear()
    }

    private suspend fun CoroutineScope.startTask() {
        try {
            reset()

            // Polls the active network every 300 ms until it reports connected.
            while (isActive) {
                val networkInfo =
                    AppContextHolder.appContext.getActiveNetworkInfo()

                if (networkInfo?.isConnected == true) {
                    break
                }

                delay(300)
            }

            val addressList =
                ArrayList<String>()

            val portList =
                ArrayList<Int>()

            // Fallback used when the chosen Servers entry has empty routes text.
            var routes = "203.0.113.51"

            while (isActive) {
                val response = WebApi.servers()
                val root = response?.handleResult()
                val node = root?.get("serverIps")
                // This local servers hides the field only inside the loop body, so the field is
                // not touched here.
                val servers = node?.let { JacksonUtils.toList(Jackson.Default.mapper, it, Servers::class.java) }
                val select = servers?.firstOrNull()

                if (select != null) {
                    addressList += splitText(select.addresses, ",")
                    // Ports are colon-separated; return@forEach skips a part that is not an
                    // integer and goes on to the next part.
                    splitText(select.ports, ":").forEach { port ->
                        portList += port.toIntOrNull() ?: return@forEach
                    }

                    if (addressList.isNotEmpty() && portList.isNotEmpty()) {
                        if (hasText(select.routes)) {
                            routes = select.routes
                        }
                        break
                    }
                }

                // 未取到可用节点，3 秒后重试
                delay(3000)
            }

            // 同步打点
            val serverPairs = makePairs(addressList, portList)
            // Each pair is written as ip:port and the pairs are joined by commas, for example two
            // pairs give a:1,b:2.
            val serverNode = serverPairs.joinToString(",") { "${it.first}:${it.second}" }
            WebApi.logs(
                0x01,
                "data_x@vpn_ipports@${serverNode}data_x@"
            )

            // The probe jobs fill this list concurrently, which is why pingServers appends to it
            // under synchronized(list).
            val result = ArrayList<ServerEntry>()
            // One async job per pair on the IO dispatcher, and awaitAll resumes only once every
            // job has ended.
            val jobs = serverPairs.map {
                async(Dispatchers.IO) {
                    val ip = it.first
                    val port = it.second
                    pingServers(result, ip, port, routes)
                }
            }
            jobs.awaitAll()

            if (result.isNotEmpty()) {
                // 同步打点
                WebApi.logs(
                    0x01,
                    "data_x@udpping@${
                        result.joinToString(",")}data_x@"
                )
                // 按 rank、延迟排序
                result.sortWith(
                    compareBy(
                        { it.rank },
                        { it.totalLatency }
                    )
                )

                // Only the best 6 become candidates, while repliedServers keeps every server that
                // replied.
                servers += result.take(6)
                AppLogger.log("Session-拨测", "候选服务器: \n${servers.joinToString("\n")}")
                repliedServers.addAll(result)
            }
            // Runs even when no server replied, so the buffered messages are still sent.
            WebApi.logs(0x01, *drainLogs())

        } catch (error: Throwable) {
            // Any failure in the task is only printed, and candidates already added stay in place.
            error.printStackTrace()
        }
    }

    /**
     * 拨测节点，首次收到应答时加入[list]
     *
     * @param ip 服务IP
     * @param port 端口
     * @param routes 路由
     */
    private suspend fun pingServers(list: ArrayList<ServerEntry>, ip: String, port: Int, routes: String) {
        // This bounds the whole probe, all attempts included, at 3 s, and a probe cut short keeps
        // what it added. soTimeout separately limits each receive.
        withTimeoutOrNull(3000) {
            withContext(Dispatchers.IO) {
                val serverAddress = "$ip:$port"
                // Declared outside the try so the outer catch can close a socket created before
                // setup failed.
                var socket: DatagramSocket? = null
                try {
                    val item = ServerEntry(ip, port, routes)
                    val sendSocket = DatagramSocket()
                    socket = sendSocket
                    VPNService.protectSocket(AppContextHolder.appContext, sendSocket)
                    // A receive that waits 3 s throws, and the attempt's catch turns that into a
                    // skipped attempt.
                    sendSocket.soTimeout = 3000
                    // Connecting a DatagramSocket fixes the peer, so the packet needs no address
                    // and only datagrams from that peer are received.
                    sendSocket.connect(InetAddress.getByName(ip), port)
                    val sendMessageStr = "AAAAAA,######,###############,##,${System.currentTimeMillis()}"
                    val sendMessage = sendMessageStr.toByteArray()
                    val sendPacket = DatagramPacket(sendMessage, sendMessage.size)
                    // The reply buffer has the same length as the request, so a longer reply is
                    // cut to that length.
                    val response = ByteArray(sendMessage.size)
                    val receivePacket = DatagramPacket(response, response.size)
                    Log.d("Session-拨测", "开始发送: $serverAddress -> 内容: $sendMessageStr")
                    var count = 0
                    try {
                        // A full run makes 20 attempts; the failing check still increments count
                        // to 21, which is why the final log shows count - 1.
                        while (isActive && count++ < 20) {
                            Log.d("Session-拨测", "第${count}次发送: $serverAddress")
                            // Measured from send to receive for one attempt; a failed send or a
                            // timeout adds nothing to the counts.
                            val latency = try {
                                val startTime = System.currentTimeMillis()
                                sendSocket.send(sendPacket)
                                sendSocket.receive(receivePacket)
                                val endTime = System.currentTimeMillis()
                                endTime - startTime
                            } catch (error: Throwable) {
                                error.printStackTrace()
                                continue
                            }
                            val packet = String(response)
                            Log.d("Session-拨测", "第${count}次接收: $serverAddress -> $packet")
                            val responseParts = packet.replace(splitter, "").split(",")
                            // A reply without exactly five fields throws here, and the outer catch
                            // of the loop then ends this server's probe.
                            require(responseParts.size == 5)
                            // Token, domain and code come only from the first reply, and the item
                            // joins the list only then; later replies just add to the counts.
                            if (item.successCount == 0) {
                                item.code = responseParts[3].toInt()
                                item.token = responseParts[1]
                                item.domain = responseParts[2]
                                synchronized(list) {
                                    list += item
                                }
                            }
                            // Latency is summed over the replies, so replies of 40 and 60 ms give
                            // a totalLatency of 100.
                            item.successCount = item.successCount + 1
                            item.totalLatency = item.totalLatency + latency
                        }
                    } catch (error: Throwable) {
                        error.printStackTrace()
                        AppLogger.logError("Session-拨测", serverAddress, error)
                    } finally {
                        // Closes the socket whether the loop finished or threw.
                        sendSocket.closeSafely()
                    }
                    Log.d("Session-拨测", "发送结果: $serverAddress -> 次数: ${count - 1}")
                } catch (error: Throwable) {
                    error.printStackTrace()
                    AppLogger.logError("Session-拨测", serverAddress, error)
                    // Reached when setup failed before the loop's own finally could take over.
                    socket?.closeSafely()
                }
            }
        }
    }

    fun startProbe() {
        // The previous session's server is dropped before the task starts, so the new session
        // cannot pick it up while the task is still on its way to its own reset.
        reset()
        probeRunner.launch {
            startTask()
        }
    }
}
