/*
 * Detects the manufacturer's custom system from build properties and hands out intents that open
 * its system-manager screens. The checks and most intents are lazy properties, so property reads
 * and intent creation happen once on first use, and the same Intent object is returned afterwards.
 * Detection tries two property sources in turn and treats any exception as not detected.
 */
package android.os

import android.content.Intent
import android.util.BuildProp
import util.extensions.isNotNullOrEmpty
import intents.createClassIntent
import intents.asHomeIntent

/**
 * Helps provide Huawei intents.
 */
object HuaweiIntents {
    private val isHuaweiManufacturer by lazy {
        Build.MANUFACTURER.startsWith("HUAWEI")
    }

    /**
     * True if either of two keys has a non-empty value in SystemPropertyCache or a non-null value
     * from BuildProp; the || chain stops at the first hit.
     */
    private val emuiDetected by lazy {
        try {
            SystemPropertyCache.getProperty("ro.build.version.emui").isNotNullOrEmpty() ||
            SystemPropertyCache.getProperty("ro.confg.hw_systemversion").isNotNullOrEmpty() ||
            BuildProp.getProp("ro.build.version.emui") != null ||
            BuildProp.getProp("ro.confg.hw_systemversion") != null
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            false
        }
    }

    private val emuiVersion by lazy {
        BuildProp.getPropOrDefault("ro.build.version.emui", "")
    }

    /**
     * Chooses the target by SDK level: O and above gets one activity, M up to O gets another, and
     * older releases fall back to the protected-apps intent.
     */
    private val startupAppControlIntent by lazy {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                createClassIntent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                createClassIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
            }
            else -> {
                getProtectedAppsIntent()
            }
        }
    }

    /**
     * JvmName renames the generated getter so it does not clash with the JVM signature of the
     * public getProtectedAppsIntent function.
     */
    @get:JvmName("cachedProtectedAppsIntent")
    private val protectedAppsIntent by lazy {
        Intent("huawei.intent.action.HSM_PROTECTED_APPS")
    }

    private val addViewMonitorIntent by lazy {
        createClassIntent("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity")
    }

    private val notificationManagerIntent by lazy {
        createClassIntent("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity")
            .setAction("huawei.intent.action.NOTIFICATIONMANAGER")
    }

    private val bootStartIntent by lazy {
        createClassIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
            .setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER")
    }

    private val hwResolverIntent by lazy {
        createClassIntent("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity") {
            asHomeIntent()
        }
    }

    private val preferredListSettingsIntent by lazy {
        createClassIntent("com.android.settings", "com.android.settings.Settings\$PreferredListSettingsActivity")
    }

    /**
     * Check if the device has EMUI
     */
    fun isEmui(): Boolean = emuiDetected

    /**
     * Returns the one cached Intent, so a caller that changes it changes it for every later
     * caller.
     */
    fun getProtectedAppsIntent() : Intent = protectedAppsIntent

    /**
     * A new Intent is built on each call, with pkg under the packageName extra.
     */
    fun permissionManagerIntent(pkg: String) : Intent =
        createClassIntent("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity") {
            putExtra("packageName", pkg)
        }
}
