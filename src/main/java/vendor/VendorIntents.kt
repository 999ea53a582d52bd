package vendor

import android.content.Intent
import android.os.OppoRom
import android.os.isQihooDevice
import settings.SettingsIntents

/**
 * ColorOS (OPPO): its startup manager is the permission screen.
 */
object VendorIntents {
    val isSupported: Boolean get() = OppoRom.isOppo

    /**
     * The startup manager lists every app, so pkg is not passed on.
     */
    fun permissionIntent(pkg: String): Intent = OppoRom.startupAppIntent
}

/**
 * 360 / QiKU devices: no vendor screen is known, so the app details screen of pkg is used.
 */
object ExtraVendorIntents {
    val isSupported: Boolean get() = isQihooDevice

    fun permissionIntent(pkg: String): Intent = SettingsIntents.createAppDetailsIntent(pkg)
}
