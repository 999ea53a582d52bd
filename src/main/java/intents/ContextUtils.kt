/*
 * Extension helpers on Context: system service lookups through ContextCompat, file paths under the
 * cache directories, URI permission grants, and activity or service starts with errors caught. The
 * launch helpers pass intents through addNewTaskFlag, so starts from a non-Activity context carry
 * FLAG_ACTIVITY_NEW_TASK.
 */
package intents

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import app.packages.queryActivities
import app.util.locale
import java.io.File
import util.extensions.className
import util.extensions.isNotNullOrEmpty

inline fun Context.getActivityManager() = ContextCompat.getSystemService(this, ActivityManager::class.java)

/**
 * An empty name gives null rather than the cache directory itself. For example, "a.txt" gives
 * File(cacheDir, "a.txt").
 */
fun Context.cacheFile(file: String) = if (file.isEmpty()) null else File(cacheDir, file)

inline fun Context.cacheDirPath() = cacheDir.absolutePath

inline fun Context.getConnectivityManager() = ContextCompat.getSystemService(this, ConnectivityManager::class.java)

/**
 * Same empty-name rule as cacheFile, resolved under externalCacheDir.
 */
fun Context.externalCacheFile(file: String) = if (file.isEmpty()) null else File(externalCacheDir, file)

fun Context.getInputMethodManager() = ContextCompat.getSystemService(this, InputMethodManager::class.java)

inline fun Context.getNotificationManager() = ContextCompat.getSystemService(this, NotificationManager::class.java)

inline fun Context.getPowerManager() = ContextCompat.getSystemService(this, PowerManager::class.java)

inline fun Context.getTelephonyManager() = ContextCompat.getSystemService(this, TelephonyManager::class.java)

fun Context.getWifiManager() = ContextCompat.getSystemService(this, WifiManager::class.java)

/**
 * Grants both read and write access.
 */
fun Context.grantUriPermissions(intent: Intent, uri: Uri) = grantUriPermissionsToApps(intent, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

/**
 * For a scheme that starts with "ftp" or "http" in any case, including https and ftps, it returns
 * false and grants nothing. Otherwise it grants the flags to the package of each activity that
 * queryActivities reports for the intent. It returns true even when no activity matches, and a
 * null or empty scheme skips the scheme check.
 */
fun Context.grantUriPermissionsToApps(intent: Intent, uri: Uri, flags: Int): Boolean {
  if (uri.scheme.isNotNullOrEmpty()) {
    val scheme = uri.scheme!!.lowercase(locale())
    if (scheme.startsWith("ftp") || scheme.startsWith("http")) {
      return false
    }
  }
  queryActivities(intent).forEach {
    grantUriPermission(it.activityInfo.packageName, uri, flags)
  }
  return true
}

/**
 * True when some activity on the device answers the intent.
 */
fun Context.canResolveIntent(intent: Intent): Boolean = packageManager.resolveActivity(intent, 0) != null

fun Context.startActivitySafely(intent: Intent, options: Bundle? = null): Boolean {
  // Picks the context to start from. If this Activity's class name matches the intent's component
  // class exactly, case included, the start goes through the application with NEW_TASK. An intent
  // with no component never matches.
  val alternateContext: Context = if (this is Activity) {
    val sameClass = className().equals(intent.component?.className, ignoreCase = false)
    if (sameClass) {
      // same activity class: start it from the application context in a new task
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      application
    } else {
      // For an Activity, addNewTaskFlag returns the intent without adding any flag.
      addNewTaskFlag(intent)
      this
    }
  } else {
    addNewTaskFlag(intent)
    this
  }
  // started turns true only when startActivity returns normally. Any Throwable is printed and
  // false is returned.
  var started = false
  try {
    if (options != null) alternateContext.startActivity(intent, options)
    else alternateContext.startActivity(intent)
    started = true
  } catch (e: Throwable) {
    e.printStackTrace()
  }
  return started
}

/**
 * Returns the ComponentName from startService, or null when it throws. From a non-Activity
 * context, NEW_TASK is added first.
 */
fun Context.startServiceSafely(intent: Intent) = try {
  startService(addNewTaskFlag(intent))
} catch (e: Throwable) {
  e.printStackTrace()
  null
}

/**
 * The folder the log files are written to: `logs` under the cache directory.
 */
fun Context.logDir(): String = File(cacheDir, "logs").absolutePath
