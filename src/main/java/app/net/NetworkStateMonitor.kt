/*
 * Watches the device's network type and drives the VPN session from its changes. A legacy
 * connectivity broadcast receiver and a NetworkCallback both feed one synchronized update. That
 * update compares the new type with the last one seen and, when auto-retry is on, stops,
 * reconnects or schedules a check on VpnSession. It then stores the type and posts it to the
 * LiveData. register installs both listeners and unregister removes both.
 */
package app.net

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.net.registerNetworkCallback
import android.net.unregisterNetworkCallback
import app.context.AppContextHolder
import app.support.getNetworkType
import intents.ReceiverBase
import intents.registerReceiverForAction
import intents.unregisterReceiver
import session.AppLogger
import session.AppSettings
import session.VpnSession

object NetworkStateMonitor {
    /**
     * Observable copy of the latest type, handed out by getNetworkState; it starts as Unknown.
     */
    private val state = MutableLiveData<NetworkType>(NetworkType.Unknown)
    /**
     * Last type seen, used as the "before" side of each comparison; it is written only inside
     * updateNetworkType.
     */
    private var current = NetworkType.Unknown
    private val receiver = object : ReceiverBase() {
        override fun onReceive(context: Context, intent: Intent) {
            updateNetworkType(context)
        }
    }
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            AppLogger.log("Session-网络监测", "onAvailable: $network")
            updateNetworkType(AppContextHolder.appContext)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            AppLogger.log("Session-网络监测", "onCapabilitiesChanged: $network")
            updateNetworkType(AppContextHolder.appContext)
        }

        override fun onLost(network: Network) {
            AppLogger.log("Session-网络监测", "onLost: $network")
            updateNetworkType(AppContextHolder.appContext)
        }

        override fun onUnavailable() {
            AppLogger.log("Session-网络监测", "onUnavailable")
            // Unlike the other callbacks, this one stops the session straight away without reading
            // the network type.
            VpnSession.stop()
        }
    }

    /**
     * Both listeners call in here, so the lock keeps the read of current, the decision and the
     * write back as one step.
     */
    @Synchronized
    private fun updateNetworkType(context: Context) {
        val type = getNetworkType(context)
        AppLogger.log("Session-网络监测", "网络类型: [$current -> $type]")
        if (AppSettings.autoRetry) {
            // If either side is Unknown, the only action is a scheduled check.
            if (current == NetworkType.Unknown || type == NetworkType.Unknown) {
                VpnSession.scheduleCheck()
            } else if (current == NetworkType.No || type != NetworkType.No) {
                // Moving onto cellular, for example Wifi -> Cellular, stops the session and
                // returns early, after still recording the new type.
                if (type == NetworkType.Cellular && (current != NetworkType.Cellular || current.extraInfo != type.extraInfo)) {
                    VpnSession.stop()
                    current = type
                    state.postValue(type)
                    return
                } else if ((current == NetworkType.No && type != NetworkType.No) || current != type) {
                    if (!AppSettings.closeByUser) {
                        VpnSession.reconnect()
                    } else {
                        VpnSession.scheduleCheck()
                    }
                } else {
                    VpnSession.scheduleCheck()
                }
            } else {
                VpnSession.stop()
            }
        }
        // Runs even when autoRetry is off, so the stored and posted state always follows the
        // latest reading.
        current = type
        state.postValue(type)
    }

    fun getNetworkState(): LiveData<NetworkType> {
        return state
    }

    fun register(context: Context) {
        registerReceiverForAction(context, ConnectivityManager.CONNECTIVITY_ACTION, receiver)
        // Asks only for networks that have internet capability and use Wi-Fi or cellular
        // transport.
        context.registerNetworkCallback({
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        }, networkCallback)
    }

    fun unregister(context: Context) {
        unregisterReceiver(context, receiver)
        context.unregisterNetworkCallback(networkCallback)
    }
}
