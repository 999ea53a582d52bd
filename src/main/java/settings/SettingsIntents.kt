/*
 * Builds intents that open system settings screens for a package; the builders gated on the
 * Android version return null on older releases.
 */
package settings

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings
import intents.createPackageIntent

object SettingsIntents {

  /**
   * Returns null below API 26; a null channel puts a null CHANNEL_ID extra.
   */
  @TargetApi(Build.VERSION_CODES.O)
  fun createNotificationChannelIntent(pkg: String, channel: String? = null): Intent? = if (SDK_INT < Build.VERSION_CODES.O) null else Intent("android.settings.APP_NOTIFICATION_SETTINGS")
      .putExtra("android.provider.extra.APP_PACKAGE", pkg)
      .putExtra("android.provider.extra.CHANNEL_ID", channel)
      .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

  /**
   * NEW_TASK lets this intent start from a non-activity context; the other builders add only
   * EXCLUDE_FROM_RECENTS.
   */
  fun createAppDetailsIntent(pkg: String): Intent = Intent().apply {
    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    data = Uri.fromParts("package", pkg, null)
    addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
    )
  }

  /**
   * Returns null below API 26.
   */
  @TargetApi(Build.VERSION_CODES.O)
  fun createUnknownSourcesIntent(): Intent? = if (SDK_INT < Build.VERSION_CODES.O) null else Intent(
      "android.settings.MANAGE_UNKNOWN_APP_SOURCES"
  ).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

  @TargetApi(Build.VERSION_CODES.M)
  fun createIgnoreBatteryOptimizationIntent(pkg: String): Intent? {
    // Returns null below API 23 instead of an intent.
    return if (SDK_INT < Build.VERSION_CODES.M) null else
      createPackageIntent(
          "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
          pkg
      ).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
  }
}
