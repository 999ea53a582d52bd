/*
 * Notification channel helpers that do nothing below API 26, where creation returns null and
 * registration returns false. The default channel uses the package name as its id, the app name
 * (or the package name) as its name, and high importance. configureNotificationChannel applies
 * light, vibration, badge, Do Not Disturb and lock-screen settings to it before registering.
 * Registration catches any Throwable and reports false.
 */
package android.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.packages.getAppName
import intents.getNotificationManager
import kotlin.jvm.JvmName

@SuppressLint("WrongConstant")
@TargetApi(Build.VERSION_CODES.O)
@JvmName("createChannel")
fun newNotificationChannel(
    id: String, name: CharSequence, importance: Int
): NotificationChannel? {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) null
    else NotificationChannel(id, name, importance)
}

@TargetApi(Build.VERSION_CODES.O)
fun Context.registerNotificationChannel(channel: NotificationChannel): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }

    return try {
        // The !! throws when no manager is returned, and the catch turns that into false as well.
        getNotificationManager()!!.createNotificationChannel(channel)
        true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        false
    }
}

@TargetApi(Build.VERSION_CODES.O)
@JvmName("createChannel")
fun Context.createNotificationChannel(
    id: String, name: CharSequence, importance: Int = NotificationManager.IMPORTANCE_DEFAULT
): Boolean {
    // A null channel below API 26 falls through to false.
    return newNotificationChannel(
        id = id, name = name, importance = importance
    )?.let {
        registerNotificationChannel(it)
    } ?: false
}

@TargetApi(Build.VERSION_CODES.O)
fun Context.configureNotificationChannel(
    enableLights: Boolean = true,
    enableVibration: Boolean = true,
    showBadge: Boolean = true,
    canBypassDnd: Boolean = true,
    lockscreenVisibility: Int = Notification.VISIBILITY_PUBLIC
): Boolean {
    // A new default channel object is built on every call, and the settings are applied to it
    // before it is registered.
    return getDefaultChannel()?.apply {
        enableLights(enableLights)
        enableVibration(enableVibration)
        setShowBadge(showBadge)
        setBypassDnd(canBypassDnd)
        setLockscreenVisibility(lockscreenVisibility)
    }?.let {
        registerNotificationChannel(it)
    } ?: false
}

fun Context.getDefaultChannel(): NotificationChannel? {
    return newNotificationChannel(
        id = getDefaultChannelId(),
        name = getDefaultChannelName(),
        importance = NotificationManager.IMPORTANCE_HIGH
    )
}

fun Context.areNotificationsEnabled(): Boolean {
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}

fun Context.getDefaultChannelId(): String {
    return packageName
}

fun Context.getDefaultChannelName(): CharSequence {
    // Falls back to the package name when getAppName returns null.
    return getAppName() ?: packageName
}
