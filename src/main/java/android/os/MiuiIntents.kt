/*
 * Detects the manufacturer's custom system from build properties and builds intents for its
 * permission editor and related screens. These intents are addressed by action and default
 * category rather than by class. Detection and the fixed intents are computed lazily, once; during
 * detection any exception counts as absent.
 */
package android.os

import android.content.Intent
import android.util.BuildProp
import util.extensions.isNotNullOrEmpty
import intents.buildEmptyIntent

/**
 * Helps provide Miui intents.
 */
object MiuiIntents {
    /**
     * The || chain checks three keys in the cache, then the same three through BuildProp, and
     * stops at the first one found.
     */
    private val miuiDetected by lazy {
        try {
            SystemPropertyCache.getProperty("ro.miui.ui.version.code").isNotNullOrEmpty() ||
            SystemPropertyCache.getProperty("ro.miui.ui.version.name").isNotNullOrEmpty() ||
            SystemPropertyCache.getProperty("ro.miui.internal.storage").isNotNullOrEmpty() ||
            BuildProp.getProp("ro.miui.ui.version.code") != null ||
            BuildProp.getProp("ro.miui.ui.version.name") != null ||
            BuildProp.getProp("ro.miui.internal.storage") != null
        } catch (throwable: Throwable) {
            false
        }
    }

    private val miuiVersionCode by lazy {
        BuildProp.getPropOrDefault("ro.miui.ui.version.code", "0").toInt()
    }

    private val miuiVersionName by lazy {
        BuildProp.getPropOrDefault("ro.miui.ui.version.name", "")
    }

    /**
     * Checks if the device has MIUI
     */
    fun isMiui(): Boolean = miuiDetected

    /**
     * A new intent is built per call because the target package goes in the extra_pkgname extra.
     */
    fun permissionEditorIntent(pkg: String): Intent {
        return buildEmptyIntent {
            setAction("miui.intent.action.APP_PERM_EDITOR")
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("extra_pkgname", pkg)
        }
    }

    private val rootManagerIntent by lazy {
        buildEmptyIntent {
            setAction("miui.intent.action.ROOT_MANAGER")
            addCategory(Intent.CATEGORY_DEFAULT)
        }
    }

    private val autoStartIntent by lazy {
        buildEmptyIntent {
            setAction("miui.intent.action.OP_AUTO_START")
            addCategory(Intent.CATEGORY_DEFAULT)
        }
    }
}
