/*
 * Reads the device_name entry from Settings.Global; getSettingString returns def when the lookup
 * throws, and getString itself may return null.
 */
package settings

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings

fun ContentResolver.getDeviceName(): String? = getSettingString(this, "device_name")

fun Context.getDeviceNameFromContext(): String? = contentResolver.getDeviceName()

fun getSettingString(resolver: ContentResolver, name: String, def: String? = null): String? {
  @Suppress("TooGenericExceptionCaught")
  return try {
    Settings.Global.getString(resolver, name)
  } catch (err: Throwable) {
    err.printStackTrace()
    def
  }
}
