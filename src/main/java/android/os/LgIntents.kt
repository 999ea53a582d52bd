/*
 * Detects the manufacturer's devices by looking for any of three build properties, first in
 * SystemPropertyCache and then through BuildProp. Also builds the intent for the per-app
 * access-lock settings screen. Detection runs once, lazily, and any exception counts as not
 * detected.
 */
package android.os

import android.content.Intent
import android.util.BuildProp
import util.extensions.isNotNullOrEmpty
import intents.createClassIntent

/**
 * Helpers for LG devices.
 */
object LgIntents {
    private val lgDetected by lazy {
        try {
            SystemPropertyCache.getProperty("ro.lge.swversion").isNotNullOrEmpty() ||
            SystemPropertyCache.getProperty("ro.lge.swversion_short").isNotNullOrEmpty() ||
            SystemPropertyCache.getProperty("ro.lge.factoryversion").isNotNullOrEmpty() ||
            BuildProp.getProp("ro.lge.swversion") != null ||
            BuildProp.getProp("ro.lge.swversion_short") != null ||
            BuildProp.getProp("ro.lge.factoryversion") != null
        } catch (throwable: Throwable) {
            false
        }
    }

    fun isLgDevice(): Boolean = lgDetected

    /**
     * Each call builds a fresh intent with ACTION_MAIN and the app's package name under
     * packageName.
     */
    fun accessLockSettingsIntent(pkg: String): Intent {
        return createClassIntent("com.android.settings", "com.android.settings.Settings\$AccessLockSummaryActivity") {
            setAction(Intent.ACTION_MAIN)
            putExtra("packageName", pkg)
        }
    }
}
