/*
 * Reports whether battery optimizations are ignored for a package, treating every level below M as
 * ignored, because the PowerManager check only exists from M on.
 */
package android.os

import android.content.Context
import intents.getPowerManager

fun Context.isIgnoringBatteryOptimizations(): Boolean {
	return isPackageIgnoringBatteryOptimizations(packageName)
}

fun Context.isPackageIgnoringBatteryOptimizations(packageName: String): Boolean {
	return when {
		Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> true
		else -> getPowerManager()!!.isIgnoringBatteryOptimizations(packageName)
	}
}
