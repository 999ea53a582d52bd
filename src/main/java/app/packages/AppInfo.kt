/*
 * Wraps one package's PackageInfo, fetched once at construction with the given flags, and exposes
 * its fields as lazy properties computed on first read. By default it describes the app's own
 * package through AppContextHolder, and the companion object is such an instance, so
 * AppInfo.versionName gives the current app's version name. If the lookup fails, packageInfo stays
 * null and the first property read throws on !!.
 */
package app.packages

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.context.AppContextHolder

open class AppInfo(ctx: Context = AppContextHolder.appContext, pkg: String = ctx.packageName, flags: Int = 0) {

    private val context = ctx.applicationContext
    /**
     * Null when the package is not installed or the lookup throws.
     */
    private val packageInfo = context.getPackageInfoFor(pkg, flags)

    val appLabel by lazy { loadAppLabel(context, packageInfo!!.applicationInfo!!) }
    private val appIcon by lazy { loadAppIcon(context, packageInfo!!.applicationInfo!!) }
    private val labelRes by lazy { packageInfo!!.applicationInfo!!.labelRes }
    val iconRes by lazy { packageInfo!!.applicationInfo!!.icon }
    private val className by lazy { packageInfo!!.applicationInfo!!.className }
    private val processName by lazy { packageInfo!!.applicationInfo!!.processName }
    private val lastUpdateTime by lazy { packageInfo!!.lastUpdateTime }
    @get:RequiresApi(Build.VERSION_CODES.N)
    private val minSdkVersion by lazy { packageInfo!!.applicationInfo!!.minSdkVersion }
    val packageName by lazy { packageInfo!!.packageName }
    private val sharedUserId by lazy { packageInfo!!.sharedUserId }
    private val signatures by lazy { packageInfo!!.signatures }
    private val targetSdkVersion by lazy { packageInfo!!.applicationInfo!!.targetSdkVersion }
    private val uid by lazy { packageInfo!!.applicationInfo!!.uid }
    val versionCode by lazy { packageInfo!!.versionCode }
    private val longVersionCode : Long by lazy { packageInfo!!.longVersionCodeCompat }
    val versionName by lazy { packageInfo!!.versionName }
    private val systemApp by lazy { packageInfo!!.applicationInfo!!.isSystemApp }

    companion object : AppInfo()
}
