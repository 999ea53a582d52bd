/*
 * Drives a VPN session through a chain of five nested states: init, account check, ready, ping and
 * online. Each state is the parent of the next, so a state that returns false for a message passes
 * it up to its parent. The public methods only post numbered messages. The states hand control to
 * each other by deferring a message and then transitioning, so the new state handles that deferred
 * message first. A connection attempt creates a one-slot channel and starts the system VPN, then
 * polls the channel every second until applyLinkState delivers the outcome. sessionId, retryCount,
 * vpnLink and scope are shared by all states, and each state change is published through state().
 */
package session

import android.os.Message
import android.util.StateMachine
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.AppContextHolder
import app.model.ServerEntry
import app.net.ServerRouter
import app.net.WebApi
import app.support.handleResult
import app.support.showTimeoutDialog
import app.support.toResultLabel
import com.fasterxml.jackson.JacksonUtils
import com.fasterxml.jackson.databind.JsonNode
import com.xc.nsla.vpn.VPNService
import coroutine.JobRunner
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import util.extensions.isNotNullOrBlank

/**
 * VPN会话管理的状态机
 */
object VpnSession {
    /**
     * Coroutine work is launched here by the ping and online states, and their exit branches call
     * cancelChildren on it before transitioning.
     */
    private val scope = JobRunner()
    private val stateMachine = StateMachine("VPN-Session-状态机-内部")
    /**
     * A fresh UUID is made for each transaction started by message 3 or 8, and both switchServer
     * reports carry it.
     */
    private var sessionId: String? = null
    /**
     * Set to 0 by message 3 and raised by 1 by each message 8 handled in the ready state; the
     * online state stops reconnecting by itself once it reaches 4.
     */
    private var retryCount = 0
    /**
     * Non-null only from a VPN start until the next ping-state exit; applyLinkState writes into it
     * and message 5 reads from it.
     */
    private var vpnLink: Channel<Boolean>? = null
    /**
     * Starts at Default, and isActive reads its current value directly.
     */
    private val stateLiveData = MutableLiveData(AuthState.Default)

    // ========== 初始化状态 ==========
    private val initState: StateMachine.State = object : StateMachine.State() {
        override fun getName(): String = "初始化"
        override fun enter() {
            stateLiveData.postValue(AuthState.Default)
        }
        override fun processMessage(msg: Message): Boolean {
            when (msg.what) {
                // Message 1 moves to the check state and defers 2, so the account check runs as
                // soon as that state is entered.
                1 -> {
                    stateMachine.deferMessage(2)
                    stateMachine.transitionTo(authState)
                }
                // Message 10 arrives here last, after the ready and check states have each passed
                // it down.
                10 -> {
                    AppLogger.log("Session-状态机", "完全退出")
                    SessionManager.reset()
                }
            }
            return true
        }
    }

    // ========== 核验状态 ==========
    private val authState: StateMachine.State = object : StateMachine.State() {
        override fun getName(): String = "核验"
        override fun enter() {
            stateLiveData.postValue(AuthState.AUTHING)
        }
        override fun processMessage(msg: Message): Boolean {
            when (msg.what) {
                // Both messages check the account. NewUser and Subscribed move to ready with 2
                // deferred, so ready checks again and schedules its own daily check.
                1, 2 -> {
                    val status = SessionManager.refreshStatus()
                    AppLogger.log("Session-状态机", "核验账户状态: $status")
                    stateLiveData.postValue(AuthState.AUTHING)
                    when (status) {
                        UserStatus.NewUser, UserStatus.Subscribed -> {

                            stateMachine.deferMessage(2)
                            stateMachine.transitionTo(readyState)
                        }
                        UserStatus.Default -> stateMachine.sendNewMessageDelayed(2, 1_000)  // 网络错误重试
                        else -> stateMachine.sendNewMessageDelayed(2, 180_000)  // 其他状态3分钟后重试
                    }
                }
                // On exit this state requests a refresh, then forwards 10 to the init state, which
                // finishes the exit.
                10 -> {
                    SessionManager.requestRefresh()
                    stateMachine.deferMessage(10)
                    stateMachine.transitionTo(initState)
                }
            }
            return true
        }
    }

    // ========== 待加速状态 ==========
    private val readyState: StateMachine.State = object : StateMachine.State() {
        override fun getName(): String = "Ready"
        override fun enter() {
            stateLiveData.postValue(AuthState.Ready)
        }
        override fun processMessage(msg: Message): Boolean {
            when (msg.what) {
                // Stop (9) reaches this branch after a ping or online exit, so stopping ends in a
                // fresh status check rather than further teardown.
                2, 9 -> {
                    val status = SessionManager.refreshStatus()
                    AppLogger.log("Session-状态机", "核验账户状态: $status")
                    when (status) {
                        UserStatus.Default -> stateMachine.sendNewMessageDelayed(2, 1_000)  // 网络错误重试
                        // An expired account drops back to the check state, which retries every 3
                        // minutes until the status changes.
                        UserStatus.Expired -> {
                            stateMachine.deferMessage(2)
                            stateMachine.transitionTo(authState)
                        }
                        else -> {
                            // Any other status schedules the next check in one day (86,400,000
                            // ms).
                            stateMachine.sendNewMessageDelayed(2, 86_400_000)
                        }
                    }
                }
                // Starts a transaction: the old system VPN is stopped, probing begins, and 4 is
                // deferred so the ping state picks a node first. Example: a fresh start (3) gives
                // retryCount 0, and two later reconnects (8, 8) leave it at 2.
                3, 8 -> {
                    AppLogger.log("Session-状态机", "开启新事务")
                    sessionId = UUID.randomUUID().toString()
                    // 3 为新开始，重新计数；8 为重连，累加次数
                    retryCount = if (msg.what == 3) 0 else retryCount + 1
                    VPNService.stop(AppContextHolder.appContext)
                    ServerRouter.startProbe()
                    stateMachine.deferMessage(4)
                    stateMachine.transitionTo(pingState)
                }
                // Pending reconnect (8) and rebuild (7) messages are removed so they cannot fire
                // after leaving ready, and 10 is passed to the check state.
                10 -> {
                    stateMachine.removeMessages(8)
                    stateMachine.removeMessages(7)
                    stateMachine.deferMessage(10)
                    stateMachine.transitionTo(authState)
                }
            }
            return true
        }
    }

    // ========== 测速状态 ==========
    private val pingState = PingState()

    /**
     * Finds a usable node and starts the system VPN on it. Each failure path either tries the next
     * node through selectServer and message 4, or, when none is left, returns to ready. When
     * auto-retry is on it defers 8 there, so a new transaction with a higher retryCount begins.
     */
    class PingState : StateMachine.State() {
        override fun getName(): String = "拨测"
        override fun enter() {
            stateLiveData.postValue(AuthState.Checking)
        }
        override fun processMessage(msg: Message): Boolean {
            when (msg.what) {
                // Returning false lets the parent ready state run the account check.
                2 -> return false
                4 -> {
                    val server = ServerRouter.getCurrentServer()
                    AppLogger.log("Session-状态机", "拨测优选节点: $server")
                    if (server == null) {
                        // While ServerRouter is probing (startNewSession starts it), no server is
                        // selected; 4 is polled every second until a server appears or the probe
                        // has ended.
                        if (!ServerRouter.isProbing()) {
                            val has = ServerRouter.selectServer()
                            if (has) {
                                stateMachine.sendMessage(4)
                            } else {
                                // 无可用节点时回到Ready，允许自动重试则重开事务
                                if (AppSettings.autoRetry) {
                                    stateMachine.deferMessage(8)
                                }
                                stateMachine.transitionTo(readyState)
                            }
                        } else {
                            stateMachine.sendMessageDelayed(4, 1_000)
                        }
                    } else {
                        // The certificate from the token call is sent to the node's host to get a
                        // client IP, and the node is usable only when that IP is non-blank.
                        // Without a certificate the address call is skipped and the node counts as
                        // unusable.
                        scope.launch {
                            val responseToken = WebApi.token()
                            val tokenData: JsonNode? = responseToken?.handleResult()
                            var available = false
                            val cert = tokenData?.let { JacksonUtils.getString(it, "certificate") }
                            if (cert.isNotNullOrBlank()) {
                                val responseAddress = WebApi.address(server.host, cert!!)
                                val addressData: JsonNode? = responseAddress?.handleResult()
                                val clientIp = addressData?.let { JacksonUtils.getString(it, "clientIp") }
                                // The IP is stored on the node even when blank, so a failed node
                                // keeps an empty clientIp.
                                server.clientIp = clientIp ?: ""
                                val log = "data_x@vpnselect@" + server + "data_x@"
                                ServerRouter.addLog(log)
                                available = clientIp.isNotNullOrBlank()
                            }
                            if (!available) {
                                if (ServerRouter.selectServer()) {
                                    stateMachine.sendMessage(4)
                                } else {
                                    if (AppSettings.autoRetry) {
                                        stateMachine.deferMessage(8)
                                    }
                                    stateMachine.transitionTo(readyState)
                                }
                            } else {
                                // The collected probe logs are uploaded once a node is usable,
                                // before the VPN starts.
                                val logs = ServerRouter.drainLogs()
                                WebApi.logs(1, *logs)
                                // 新建连接结果通道，exit时需要关闭
                                vpnLink = Channel(1)
                                if (VPNService.start(AppContextHolder.appContext)) {

                                    stateLiveData.postValue(AuthState.Connecting)
                                    // The link outcome is polled one second later through message
                                    // 5.
                                    stateMachine.sendMessageDelayed(5, 1_000)
                                } else {
                                    if (ServerRouter.selectServer()) {
                                        stateMachine.sendMessage(4)
                                    } else {
                                        if (AppSettings.autoRetry) {
                                            stateMachine.deferMessage(8)
                                        }
                                        stateMachine.transitionTo(readyState)
                                    }
                                }
                            }
                        }
                    }
                }
                // Reads the result that applyLinkState put into vpnLink. tryReceive succeeds only
                // once a value is there; with nothing sent yet it fails and 5 is polled again
                // after one second. A link that never reports keeps polling until an exit message
                // removes 5.
                5 -> {
                    val server = ServerRouter.getCurrentServer()
                    val result = if (vpnLink != null) {
                        vpnLink!!.tryReceive()
                    } else {
                        null
                    }
                    AppLogger.log("Session-状态机", "系统VPN链接结果: $result")
                    // A missing channel or a missing current node is treated like a failed link:
                    // the next node is tried, or the state returns to ready.
                    if (result != null && server != null) {
                        if (result.isSuccess) {
                            // true means the link came up: closeByUser is cleared and 6 is
                            // deferred, so the online state checks the line at once.
                            if (result.getOrThrow()) {
                                AppSettings.closeByUser = false
                                stateMachine.deferMessage(6)
                                stateMachine.transitionTo(onlineState)
                            } else {
                                if (ServerRouter.selectServer()) {
                                    stateMachine.sendMessage(4)
                                } else {
                                    if (AppSettings.autoRetry) {
                                        stateMachine.deferMessage(8)
                                    }
                                    stateMachine.transitionTo(readyState)
                                }
                            }
                        } else if (result.isFailure) {
                            // 尚无结果，1秒后再查询
                            stateMachine.sendMessageDelayed(5, 1_000)
                        }
                    } else {
                        if (ServerRouter.selectServer()) {
                            stateMachine.sendMessage(4)
                        } else {
                            if (AppSettings.autoRetry) {
                                stateMachine.deferMessage(8)
                            }
                            stateMachine.transitionTo(readyState)
                        }
                    }
                }

                //==========================================================================================
                7 -> {
                    // Message 7 comes deferred from the online state. The current node is
                    // restarted without a new token check, and with no node it turns into a
                    // reconnect (8).
                    val server = ServerRouter.getCurrentServer()
                    AppLogger.log("Session-状态机", "Socket重建: $server")
                    if (server == null) {
                        stateMachine.sendMessage(8)
                    } else {
                        scope.launch {
                            val log = "data_x@vpnselect@" + server + "data_x@"
                            ServerRouter.addLog(log)
                            val logs = ServerRouter.drainLogs()
                            WebApi.logs(1, *logs)
                            vpnLink =
                                Channel(1)
                            val started = VPNService.start(AppContextHolder.appContext)
                            if (started) {
                                stateLiveData.postValue(AuthState.Connecting)

                                stateMachine.sendMessageDelayed(5, 1_000)
                            } else {
                                if (ServerRouter.selectServer()) {
                                    stateMachine.sendMessage(4)
                                } else {
                                    if (AppSettings.autoRetry) {
                                        stateMachine.deferMessage(8)
                                    }
                                    stateMachine.transitionTo(readyState)
                                }
                            }
                        }

                    }
                }

                //==========================================================================================
                8, 9, 10 -> {
                    // Shared exit for reconnect (8), stop (9) and exit (10). false is offered to
                    // the channel before it is closed and cleared, pending 8, 7, 5 and 4 messages
                    // are removed, and the system VPN is released. The message is then deferred so
                    // ready handles it next.
                    if (vpnLink != null) {
                        vpnLink!!.trySend(false)
                    }
                    if (vpnLink != null) {
                        vpnLink!!.close()
                    }
                    vpnLink = null
                    scope.cancelChildren()
                    stateMachine.removeMessages(8)
                    stateMachine.removeMessages(7)
                    stateMachine.removeMessages(5)
                    stateMachine.removeMessages(4)
                    releaseSystemVpn()
                    stateMachine.deferMessage(msg.what)
                    stateMachine.transitionTo(readyState)
                }
            }
            return true
        }
    }

    // ========== 在线状态 ==========
    private val onlineState = OnlineState()

    /**
     * Watches the live connection by checking its line. failCount is reset on each entry, so it
     * counts only the failures during the current stay online.
     */
    class OnlineState : StateMachine.State() {
        override fun getName(): String = "在线"
        private var failCount = 0
        private fun getSelectedNode(): ServerEntry? {
            return ServerRouter.getCurrentServer()
        }

        override fun enter() {
            failCount = 0
            stateLiveData.postValue(AuthState.Connected)
        }
        override fun processMessage(msg: Message): Boolean {
            when (msg.what) {
                2 -> return false
                // A reachable line reports switch-on with the current sessionId and retryCount,
                // then schedules a reconnect (8) in one day. An unreachable line is rechecked
                // after 3 s. On the third failure the state tries the next node; if none is left
                // it reconnects while auto-retry is on and retryCount is below 4, and otherwise
                // shows the timeout dialog and stops (9). Example: with retryCount at 4, the third
                // failure shows the dialog even with auto-retry on.
                6 -> {
                    val selectedServer = getSelectedNode()
                    // line is read here, before the coroutine starts, and it is the line sent in
                    // the switch-on report.
                    val line = selectedServer!!.line
                    scope.launch {
                        val server = getSelectedNode()!!
                        val reachable = server.checkLine()
                        AppLogger.log(
                            "Session-状态机",
                            "核验线路结果: " + reachable.toResultLabel()
                        )
                        if (reachable) {
                            WebApi.switchServer(
                                server,
                                sessionId.orEmpty(),
                                true,
                                line,
                                retryCount
                            )
                            stateMachine.sendNewMessageDelayed(8, 86_400_000)
                        } else {
                            failCount++
                            // 连续3次核验失败后换节点、重连或终止
                            if (failCount >= 3) {
                                if (ServerRouter.selectServer()) {
                                    AppLogger.log("Session-状态机", "重试候选节点")
                                    stateMachine.deferMessage(4)
                                    stateMachine.transitionTo(pingState)
                                } else if (AppSettings.autoRetry && retryCount < 4) {
                                    AppLogger.log("Session-状态机", "重启事务")
                                    stateMachine.sendMessage(8)
                                } else if (retryCount >= 4 || !AppSettings.autoRetry) {
                                    AppLogger.log(
                                        "Session-状态机",
                                        if (retryCount >= 4) "重连次数超限" else "终止事务"
                                    )
                                    showTimeoutDialog()
                                    stateMachine.sendMessage(9)
                                }
                            } else {
                                stateMachine.sendNewMessageDelayed(6, 3_000)
                            }
                        }
                    }
                }
                // Rebuild: the line check is removed and 7 is passed to the ping state, which
                // restarts the VPN on the same node.
                7 -> {
                    scope.cancelChildren()
                    stateMachine.removeMessages(6)
                    stateMachine.deferMessage(msg.what)
                    stateMachine.transitionTo(pingState)
                }

                //=================基本退出类型======================================
                8, 9, 10 -> {
                    // Same exit steps as the ping state, but the channel is left alone; 6 is
                    // removed so no line check fires after leaving.
                    scope.cancelChildren()
                    stateMachine.removeMessages(8)
                    stateMachine.removeMessages(7)
                    stateMachine.removeMessages(6)
                    if (msg.what != 7) {
                        releaseSystemVpn()
                    }
                    stateMachine.deferMessage(msg.what)
                    stateMachine.transitionTo(readyState)
                }
            }
            return true
        }
    }

    /**
     * The states are added as a chain, each the parent of the next, so the "return false" for 2 in
     * ping and online reaches ready. The machine starts in the init state.
     */
    init {
        stateMachine.setDebug(AppContextHolder.isDebuggable)
        stateMachine.addState(initState)
        stateMachine.addState(authState, initState)
        stateMachine.addState(readyState, authState)
        stateMachine.addState(pingState, readyState)
        stateMachine.addState(onlineState, pingState)
        stateMachine.setInitialState(initState)
        stateMachine.start()
    }

    // ========== 辅助方法 ==========
    fun state(): LiveData<AuthState> =
        stateLiveData

    /**
     * The account check (2) is handled in the check and ready states; ping and online pass it up
     * to ready.
     */
    fun checkAccount() =
        stateMachine.sendMessage(2)

    /**
     * Delivers the VPN link outcome to the one-slot channel polled by message 5. With no active
     * channel it does nothing.
     */
    fun applyLinkState(isAccelerated: Boolean) {
        vpnLink?.trySend(isAccelerated)
    }

    /**
     * Sends a line check (6) after 666 ms. Only the online state acts on 6; every other state
     * consumes it and does nothing.
     */
    fun scheduleCheck() {
        AppLogger.log("Session-状态机", "检查")
        stateMachine.sendNewMessageDelayed(6, 666)
    }

    /**
     * Only the init state acts on 1. The check state treats 1 like 2, and the other states drop
     * it.
     */
    fun begin() =
        stateMachine.sendMessage(1)

    /**
     * Only the ready state acts on 3.
     */
    fun startNewSession() =
        stateMachine.sendMessage(3)

    /**
     * 10 is passed down from online or ping to ready, then to the check state, then to init, and
     * each step cleans up its own part.
     */
    fun exit() {
        AppLogger.log("Session-状态机", "退出")
        stateMachine.sendMessage(10)
    }

    /**
     * 9 returns ping or online to ready, where it triggers a status check.
     */
    fun stop() {
        AppLogger.log("Session-状态机", "停止")
        stateMachine.sendMessage(9)
    }

    /**
     * 8 returns to ready, which starts a new transaction with retryCount raised by one.
     */
    fun reconnect() {
        AppLogger.log("Session-状态机", "重连")
        stateMachine.sendMessage(8)
    }

    /**
     * True when the published state's code is at least the code of Checking.
     */
    fun isActive(): Boolean {
        val value = state().value
        return value!!.code >= AuthState.Checking.code
    }


    /**
     * Called from the exit branches of the ping and online states.
     */
    private fun releaseSystemVpn() {
        AppLogger.log("Session-状态机", "释放系统VPN")
        val server = ServerRouter.getCurrentServer()
        val line = server?.line
        // The switch-off report is sent only when the current server has a non-blank line. It runs
        // inside the scope block, while VPNService.stop below runs at once without waiting for it.
        // It reports the session being released: a new session replaces its id and count at once.
        val releasedId = sessionId.orEmpty()
        val releasedCount = retryCount
        if (line.isNotNullOrBlank()) {
            scope.launch {
                val response = WebApi.switchServer(server!!, releasedId, false, line!!, releasedCount)
                val switched = response != null && response.code == 0
                AppLogger.log("Session-状态机", "switch" + switched.toResultLabel())
            }
        }
        VPNService.stop(AppContextHolder.appContext)
    }
}
