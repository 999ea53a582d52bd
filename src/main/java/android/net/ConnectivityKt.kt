package android.net

import android.content.Context
import intents.getConnectivityManager

/**
 * Info of the default network, or null when there is none or the lookup fails.
 */
@Suppress("DEPRECATION")
fun Context.getActiveNetworkInfo(): NetworkInfo? = try {
    getConnectivityManager()?.activeNetworkInfo
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

/**
 * Whether the default network is connected and able to pass data.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkConnected(): Boolean = getActiveNetworkInfo()?.isConnected == true

/**
 * Whether a default network exists and is available, even if it is still connecting.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkAvailable(): Boolean = getActiveNetworkInfo()?.isAvailable == true

/**
 * Whether the default network is a connected Wi-Fi network.
 */
@Suppress("DEPRECATION")
fun Context.isWifiConnected(): Boolean = getActiveNetworkInfo()?.let {
    it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
} ?: false

/**
 * Registers the callback for networks matching the request built by [request]; false when the
 * system refuses it.
 */
fun Context.registerNetworkCallback(
    request: NetworkRequest.Builder.() -> Unit,
    callback: ConnectivityManager.NetworkCallback
): Boolean = try {
    val manager = getConnectivityManager()
    manager?.registerNetworkCallback(NetworkRequest.Builder().apply(request).build(), callback)
    manager != null
} catch (e: Throwable) {
    e.printStackTrace()
    false
}

/**
 * False when the callback was not registered.
 */
fun Context.unregisterNetworkCallback(callback: ConnectivityManager.NetworkCallback): Boolean = try {
    val manager = getConnectivityManager()
    manager?.unregisterNetworkCallback(callback)
    manager != null
} catch (e: Throwable) {
    e.printStackTrace()
    false
}
