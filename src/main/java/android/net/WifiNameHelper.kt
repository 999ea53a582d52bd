package android.net

import android.content.Context
import intents.getWifiManager

object WifiNameHelper {
    /**
     * The SSID of the connected Wi-Fi without its quotes, or null when it is not known.
     */
    @Suppress("DEPRECATION")
    fun getWifiSsid(context: Context): String? {
        val ssid = context.getWifiManager()?.connectionInfo?.ssid ?: return null
        if (ssid.isBlank() || ssid == "<unknown ssid>") return null
        return ssid.removeSurrounding("\"")
    }
}
