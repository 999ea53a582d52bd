/*
 * Runs a foreground Android VPN service that carries device traffic over a UDP channel to the
 * server chosen by ServerRouter. The companion helpers send CONNECT, DISCONNECT and PROTECT
 * intents, and onStartCommand passes them to startSession, stopSession or protect. startSession
 * connects a protected DatagramChannel. On first use it also builds the tun interface and a
 * DatagramSession over a lazily opened Selector, then hands the channel to that session. Session
 * changes are @Synchronized, and teardown runs on destroy, revoke or task removal.
 */
package com.xc.nsla.vpn

import android.app.PendingIntent
import android.app.createNotificationChannel
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.bundleOf

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import app.fileio.closeSafely
import app.net.ServerRouter
import app.packages.AppInfo
import app.session.DatagramSession

import cn.xczx.wojiasu.R

import com.xc.nsla.act.MainActivity

import intents.createIntent
import intents.startServiceSafely

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.reflect.memberCache

import app.support.toResultLabel

import session.AppLogger
import session.VpnSession

import java.io.FileDescriptor
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.channels.DatagramChannel
import java.nio.channels.Selector

class VPNService : VpnService() {

    companion object {

        /**
         * Returns true only when startServiceSafely yields a non-null result; the connection
         * itself happens later in onStartCommand, so success here does not mean the tunnel is up.
         */
        @JvmStatic
        fun start(context: Context): Boolean {
            val service = createIntent(
                context, VPNService::class.java, "com.xc.nsla.vpn.ACTION_CONNECT", null, null, null
            )
            return context.startServiceSafely(service) != null
        }

        @JvmStatic
        fun stop(context: Context): Boolean {
            val service = createIntent(
                context, VPNService::class.java, "com.xc.nsla.vpn.ACTION_DISCONNECT", null, null, null
            )
            return context.startServiceSafely(service) != null
        }

        /**
         * Exempts the socket from the tunnel by passing its descriptor number to the service;
         * protection is applied in onStartCommand after this returns, not before.
         */
        @JvmStatic
        fun protectSocket(context: Context, socket: DatagramSocket) {
            val descriptor = getDatagramFileDescriptor(socket)
            val service = createIntent(
                context, VPNService::class.java, "com.xc.nsla.vpn.ACTION_PROTECT", null,
                bundleOf("EXTRA_SOCKET", getFdValue(descriptor)), null
            )
            context.startServiceSafely(service)
        }

        /**
         * Same as protectSocket for a DatagramSocket, for a TCP socket.
         */
        @JvmStatic
        fun protectSocket(context: Context, socket: Socket) {
            val descriptor = getSocketFileDescriptor(socket)
            val service = createIntent(
                context, VPNService::class.java, "com.xc.nsla.vpn.ACTION_PROTECT", null,
                bundleOf("EXTRA_SOCKET", getFdValue(descriptor)), null
            )
            context.startServiceSafely(service)
        }

        /**
         * 通过反射读取文件描述符的整数值
         */
        private fun getFdValue(descriptor: FileDescriptor?): Int =
            // -1 (no descriptor) is sent too, and the service ignores it.
            descriptor?.let { FileDescriptor::class.java.memberCache().getFieldValue(it, "descriptor", Int::class.javaObjectType) } ?: -1

        /**
         * Reads the descriptor through memberCache reflection on a method named
         * "getFileDescriptor$" with no arguments.
         */
        private fun getDatagramFileDescriptor(socket: DatagramSocket): FileDescriptor? =
            DatagramSocket::class.java.memberCache().invokeMethod(
                socket,
                "getFileDescriptor$",
                arrayOf(),
                arrayOf(),
                FileDescriptor::class.java
            )

        private fun getSocketFileDescriptor(socket: Socket): FileDescriptor? =
            Socket::class.java.memberCache()
                .invokeMethod(socket, "getFileDescriptor$", arrayOf<Class<*>>(), arrayOf(), FileDescriptor::class.java)
    }

    /**
     * Non-null while a tunnel interface exists; it is read and replaced only inside the
     * synchronized start and stop methods.
     */
    private var session: DatagramSession? = null
    /**
     * Lazy, so no selector is opened until the first tunnel is built; onDestroy checks
     * isInitialized so it never opens one just to close it.
     */
    private val selectorRef = lazy(Selector::open)

    /**
     * 不经过VPN通道的应用
     */
    private val disallowedApps = arrayListOf(
        "com.tencent.mm", "com.tencent.tmgp.sgame",
        "cn.speedtest.lite", "cn.lezhi.speedtest", "cn.nokia.speedtest5g", "com.uusense.speed"
        , "com.tencent.qqpimsecure"
    )

    /**
     * Returns false when there is no server, protect or connect fails, establish returns null, or
     * anything throws; the early-return paths close the new channel.
     */
    @Synchronized
    private fun startSession(): Boolean {
        val currentServer = ServerRouter.getCurrentServer() ?: return false
        AppLogger.log("Session-服务", "建立服务器通道: $currentServer")
        try {
            val datagramChannel = DatagramChannel.open()
            // Protecting before connect keeps this channel's own packets outside the VPN, so they
            // do not loop back into the tunnel they carry.
            if (!protect(datagramChannel.socket())) {
                return false.also { datagramChannel.closeSafely() }
            }
            val remote = InetSocketAddress(currentServer.host, currentServer.port)
            // The connect runs on the IO dispatcher while this thread waits for the Boolean; a
            // failure is logged and mapped to false.
            if (!runBlocking(Dispatchers.IO) {
                    try {
                        datagramChannel.connect(remote)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        AppLogger.logError("Session-服务", "", e)
                        return@runBlocking false
                    }
                    return@runBlocking true
                }) return false.also { datagramChannel.closeSafely() }
            // Switched to non-blocking after the blocking connect, because Java selectors accept
            // only non-blocking channels.
            datagramChannel.configureBlocking(false)
            var localSession = session
            // An existing session is reused, so a reconnect only swaps in the new channel and does
            // not rebuild the tun interface.
            if (localSession == null) {
                showNotification("示例服务正在运行...")
                AppLogger.log("Session-服务", "新建VPN通道: $currentServer")
                val builder = Builder().setMtu(1400).addAddress(currentServer.virtualIp, 32)
                    .addRoute("0.0.0.0", 0).addDnsServer("114.114.114.114").setBlocking(true).setSession("nslc-1")
                // An app that is not installed makes addDisallowedApplication throw; it is skipped.
                disallowedApps.forEach { runCatching { builder.addDisallowedApplication(it) } }
                // On Android, establish returns null when the app is not prepared as the VPN or
                // has lost that right.
                builder.establish()?.let {
                    localSession = DatagramSession(getSelector(), it)
                } ?: return false.also { datagramChannel.closeSafely() }
            }
            session = localSession?.also { it.startSession(datagramChannel) }
            return true
        } catch (e: Throwable) {
            AppLogger.logError("Session-服务", "", e)
        }
        return false
    }

    @Synchronized
    private fun stopSession() {
        // The field is cleared first so the next startSession builds a fresh interface; with no
        // session this is a no-op. The service stays in the foreground with the idle text.
        session?.let {
            session = null
            it.closeSafely()
            showNotification("${AppInfo.appLabel ?: ""}正在运行...")
        } ?: return
    }

    private fun getSelector(): Selector = selectorRef.value

    private fun showNotification(text: String) {
        // From Android O a channel must exist before a notification can be posted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel("XCVPN", AppInfo.appLabel?.toString().orEmpty())
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, "XCVPN").setSmallIcon(R.mipmap.ic_launcher)
            .setContentText(text).setContentIntent(pendingIntent).build()
        // Reusing id 1 replaces the current notification, so each call only updates the shown
        // text.
        startForeground(1, notification)
    }

    /**
     * The session is closed before VpnSession exits and the foreground notification is removed.
     */
    private fun stopService() {
        stopSession()
        VpnSession.exit()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    override fun onCreate() {
        super.onCreate()
        showNotification("${AppInfo.appLabel ?: ""}正在运行...")
    }

    override fun onDestroy() {
        stopService()
        // Only a selector that was actually opened is closed.
        if (selectorRef.isInitialized()) getSelector().closeSafely()
        super.onDestroy()
    }

    override fun onRevoke() {
        stopService()
        super.onRevoke()
    }

    /**
     * Only a successful CONNECT returns START_STICKY, and VpnSession gets the link result either
     * way; every other path returns START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.xc.nsla.vpn.ACTION_CONNECT" -> {
                val success = startSession()
                VpnSession.applyLinkState(success)
                if (success) return START_STICKY
            }
            "com.xc.nsla.vpn.ACTION_DISCONNECT" -> stopSession()
            "com.xc.nsla.vpn.ACTION_PROTECT" -> intent.getIntExtra("EXTRA_SOCKET", -1).takeIf { it != -1 }?.let {
                AppLogger.log("Session-服务", "保护Socket[$it]" + protect(it).toResultLabel())
            }
        }
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        stopService()
        super.onTaskRemoved(rootIntent)
    }
}
