/*
 * Holds lazily computed ROM facts: whether the opporom version property is present, which
 * startup-app settings intent fits this SDK level, and the raw version string. Each value is
 * computed once per process on first access and reused after that.
 */
package android.os

import android.content.Intent
import android.util.BuildProp
import intents.createClassIntent
import util.extensions.isNotNullOrEmpty

object OppoRom {

    private val isOppoLazy = lazy {
        // Checks two property sources, and either one being present is enough. Any Throwable from
        // either source is printed and counted as not matching.
        try {
            SystemPropertyCache.getProperty("ro.build.version.opporom").isNotNullOrEmpty() ||
                    BuildProp.getProp("ro.build.version.opporom") != null
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    val isOppo: Boolean by isOppoLazy

    private val startupAppIntentLazy = lazy {
        // O and later use the com.coloros.safecenter activity, and earlier levels use the
        // com.color.safecenter one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createClassIntent(
                packageName = "com.coloros.safecenter",
                className = "com.coloros.safecenter.startupapp.StartupAppListActivity"
            )
        else
            createClassIntent(
                packageName = "com.color.safecenter",
                className = "com.color.safecenter.permission.startup.StartupAppListActivity"
            )
    }

    val startupAppIntent: Intent by startupAppIntentLazy

    private val oppoVersionLazy = lazy {
        // Falls back to an empty string when the property is missing, so this value is never null.
        BuildProp.getPropOrDefault("ro.build.version.opporom", "")
    }

    val oppoVersion: String by oppoVersionLazy
}
