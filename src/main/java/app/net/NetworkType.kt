/*
 * Lists the network states with their display labels; extraInfo is a mutable field shared by every
 * use of its constant.
 */
package app.net

enum class NetworkType(private val displayName: String) {
    Unknown("--"),
    No("无网络"),
    Wifi("WIFI"),
    Cellular("4G/5G");

    var extraInfo: String = ""

    fun getDisplayName(): String {
        return displayName
    }

    override fun toString(): String {
        return name + if (extraInfo.isBlank()) "" else "(${extraInfo})"
    }
}
