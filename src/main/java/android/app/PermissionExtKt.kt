/*
 * Permission helpers used by BaseActivity: a grant check, two filters for denied permissions (one
 * by live check, one by a results array), and a filter for permissions that need a rationale.
 */
package android.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import app.packages.targetSdkVersion

fun isPermissionGranted(context: Context, permission: String): Boolean {
    // Below API 23 this returns true without checking.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    }

    // Apps targeting API 23 or higher use the platform check. Older targets go through
    // PermissionChecker, which also considers app-op state.
    return (if (context.targetSdkVersion >= Build.VERSION_CODES.M) {
        @Suppress("NewApi")
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    } else {
        @Suppress("DEPRECATION")
        PermissionChecker.checkSelfPermission(
            context, permission
        ) == PermissionChecker.PERMISSION_GRANTED
    })
}

fun getDeniedPermissions(
    context: Context, vararg permissions: String
): Array<String> {
    return permissions.filter {
        !isPermissionGranted(context, it)
    }.toTypedArray()
}

fun getDeniedPermissionsFromResults(
    permissions: Array<String>, grantResults: IntArray
): Array<String> {
    // Permissions and results are paired by index, e.g. [A, B] with [GRANTED, DENIED] gives [B].
    // If the sizes differ, the whole permissions array is returned as denied.
    return if (permissions.size == grantResults.size) permissions.mapIndexed { index, _ -> index }
        .filter {
            grantResults[it] != PackageManager.PERMISSION_GRANTED
        }.map {
            permissions[it]
        }.toTypedArray()
    else permissions
}

fun getPermissionsNeedingRationale(
    activity: Activity, vararg permissions: String
): Array<String> {
    return permissions.filter {
        // Keeps only the permissions for which ActivityCompat says a rationale should be shown.
        ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
    }.toTypedArray()
}
