package app.packages

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.setInstallerPackage
import androidx.annotation.RequiresApi
import intents.grantUriPermissions
import intents.installApkIntent
import intents.startActivitySafely
import util.extensions.hasFlag
import java.io.File

/**
 * This is null if loading the label throws.
 */
fun Context.getAppName() : CharSequence? = loadAppLabel(this, applicationInfo)
/**
 * Returns true on O and above if the app has been granted the REQUEST_INSTALL_PACKAGES permission, otherwise false.
 */
val Context.canRequestInstalls: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
    packageManager.canRequestPackageInstalls()

/** Returns the long version code of this package. */
val Context.longVersionCodeOf: Long
    get() = packageInfoOf!!.longVersionCodeCompat

/** Returns the long version code on P and above, otherwise the version code. */
val PackageInfo.longVersionCodeCompat: Long
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else versionCode.toLong()

/** @see PackageManager.queryIntentActivities. */
fun Context.queryActivities(intent: Intent, flags: Int = 0): List<ResolveInfo> = packageManager.queryIntentActivities(intent, flags)

/**
 * An unreadable or unparsable archive gives null, whether the call returns null or throws.
 */
fun Context.getPackageArchiveInfoFor(file : File, flags : Int = 0): PackageInfo? = try {
    packageManager.getPackageArchiveInfo(file.absolutePath, flags)
} catch(t : Throwable) {
    t.printStackTrace()
    null
}

/** Returns the version code of this package */
val Context.versionCodeOf: Int
    get() = packageInfoOf!!.versionCode

/** Returns the targetSdkVersion of this package */
val Context.targetSdkVersion: Int
    get() = applicationInfo.targetSdkVersion

/** Returns the PackageInfo of this package */
val Context.packageInfoOf: PackageInfo?
    get() = getPackageInfoFor(packageName, 0)

/** Returns the ApplicationInfo of the pkg parameter, or null if it can't be loaded. */
fun Context.getApplicationInfoFor(pkg : String, flags: Int): ApplicationInfo? = try {
    // NameNotFoundException for a missing package, or any other Throwable, becomes null.
    packageManager.getApplicationInfo(pkg, flags)
} catch (e : Throwable) {
    e.printStackTrace()
    null
}

/**
 * Every caller must handle null here, because uninstalled packages end up in the catch.
 */
fun Context.getPackageInfoFor(pkg : String, flags: Int): PackageInfo? = try {
    //this throws if package is not installed
    packageManager.getPackageInfo(pkg, flags)
} catch(e : Throwable) {
    e.printStackTrace()
    null
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
fun Context.getProviderInfoFor(clazz : Class<out ContentProvider>, flags : Int) : ProviderInfo? = try {
    // ComponentName takes this context's package, so clazz must be a provider declared by this
    // app, or the result is null.
    packageManager.getProviderInfo(ComponentName(this, clazz), flags)
} catch(t : Throwable) {
    t.printStackTrace()
    null
}

/**
 * Starts an installer for the supplied [apk].
 *
 * @param apk                           The APK file to install.
 * @return                              False if installing is not permitted or no install intent is available, otherwise the result of starting it.
 */
fun Context.installApk(apk: File): Boolean = when {
    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) ->
        false
    else -> installApkIntent(apk)?.let {
        // Grants are applied before the start, so they are in place when the installer opens
        // it.data.
        it.data?.let { uri -> grantUriPermissions(it, uri) }
        it.setInstallerPackage()
        // If no intent is built, the elvis returns false. Otherwise the result of the start call
        // is returned, with a null result also becoming false.
        startActivitySafely(it, null)
    } ?: false
}

/**
 * This checks bits in ApplicationInfo.flags using the bits helper.
 */
fun ApplicationInfo.hasFlag(flag : Int): Boolean = flags.hasFlag(flag)

/**
 * FLAG_SYSTEM marks apps installed on the system image. It stays set after such an app is updated.
 */
val ApplicationInfo.isSystemApp: Boolean get() = hasFlag(ApplicationInfo.FLAG_SYSTEM)
