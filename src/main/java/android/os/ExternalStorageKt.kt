/*
 * Resolves files and public folders on shared external storage and reports whether that storage is
 * mounted and readable. publicDirectory and isExternalStorageAccessible check
 * isExternalStorageMounted first, which turns any error into false; externalFile and
 * externalFilePath build paths without that check.
 */
package android.os

import android.Manifest
import android.app.isPermissionGranted
import android.content.Context
import java.io.File

val downloadsDirectory : File?
    get() = publicDirectory(Environment.DIRECTORY_DOWNLOADS)


fun publicDirectory(type: String) : File? {
    // An empty type or unmounted storage gives null, so callers must handle a missing directory.
    if (type.isEmpty() || !isExternalStorageMounted()) return null

    return Environment.getExternalStoragePublicDirectory(type)
}

fun externalFile(fileName: String): File = File(Environment.getExternalStorageDirectory(), fileName)

fun externalFilePath(fileName: String): String = externalFile(fileName).absolutePath

/**
 * Checks if READ and WRITE external storage is granted
 */
fun Context.isExternalStorageAccessible(): Boolean {
    return isExternalStorageMounted() &&
            isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
            isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * Checks if external storage is mounted.
 */
fun isExternalStorageMounted(): Boolean = try {
    Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(), ignoreCase = true)
} catch (throwable: Throwable) {
    throwable.printStackTrace()
    false
}
