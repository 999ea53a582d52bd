/*
 * Builds Intents that open vendor settings and permission screens, and detects the vendor OS from
 * system properties. The high-power intent and the OS check are each computed once and cached. The
 * permission intent is built anew on each call, with its target chosen by SDK level and device
 * model.
 */
package android.os

import android.content.Intent
import android.util.BuildProp
import intents.asLauncherIntent
import intents.createClassIntent
import util.extensions.isNotNullOrEmpty

object VivoIntents {

    /**
     * Lazy returns the same Intent instance on every call, so a caller that changes it affects
     * later callers.
     */
    private val highPowerIntent: Intent by lazy {
        return@lazy createClassIntent("com.android.settings", "com.android.settings.Settings\$HighPowerApplicationsActivity") { asLauncherIntent() };
    }

    /**
     * Gets the high power settings intent.
     */
    fun getHighPowerSettingsIntent() = highPowerIntent

    /**
     * If the device uses VivoOS, true; otherwise, false.
     */

    val isVivoOs: Boolean by lazy {
        return@lazy try {
            // Because || short-circuits, BuildProp is consulted only when the cached property is
            // null or empty.
            return@lazy SystemPropertyCache.getProperty("ro.vivo.os.version").isNotNullOrEmpty() || BuildProp.getProp("ro.vivo.os.version") != null
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // A failure is cached too, so later reads keep returning false without retrying.
            false
        }
    }

    /**
     * Gets the permission manger intent for the package name provided
     */

    fun getPermissionIntent(packageName: String): Intent {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // On O and above, a model containing the first substring picks the tab screen
                // unless it also contains that substring followed by "A". For example, a model
                // ending in that "A" variant falls to the detail screen below.
                if ((BuildInfo.model.contains("Y85") && !BuildInfo.model.contains("Y85A")) || BuildInfo.model.contains("vivo Y53L")) {
                    createClassIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity") {
                        putExtra("packagename", packageName)
                        putExtra("tabId", "1");
                    }
                } else {
                    createClassIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity") {
                        action = "secure.intent.action.softPermissionDetail"
                        putExtra("packagename", packageName)
                    }
                }
            }
            else -> {
                // Below O, packageName is not added, so the screen opens without a target app.
                createClassIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity")
            }
        }
    }

}
