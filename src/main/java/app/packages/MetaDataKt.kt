/*
 * Reads a package's manifest meta-data, either as the raw Bundle or wrapped in MetaData; both
 * return null when the ApplicationInfo cannot be loaded.
 */
package app.packages

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle

fun Context.getMetaData(pkg: String): Bundle? = getApplicationInfoFor(pkg, PackageManager.GET_META_DATA)?.metaData

fun Context.getPackageMetaData(pkg: String = packageName): MetaData? = getApplicationInfoFor(pkg, PackageManager.GET_META_DATA)?.toMetaData()

fun ApplicationInfo.toMetaData(): MetaData = MetaData(metaData)
