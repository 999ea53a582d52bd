/*
 * Loads an application's icon or label through the package manager, printing the stack trace and
 * returning null if loading throws.
 */
package app.packages

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable

fun loadAppIcon(context: Context, info : ApplicationInfo): Drawable? = try {
    info.loadIcon(context.packageManager)
} catch (e : Throwable) {
    e.printStackTrace()
    null
}

fun loadAppLabel(context: Context, info : ApplicationInfo) : CharSequence? = try {
    info.loadLabel(context.packageManager)
} catch (e : Throwable) {
    e.printStackTrace()
    null
}
