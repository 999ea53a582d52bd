/*
 * Builds ready-made intents for dialing a number, installing an APK, picking a document tree, and
 * adding URI grant flags. Build version checks decide which flags and extras are set.
 */
package intents

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.telUri
import android.os.Build
import android.provider.DocumentsContract
import app.fileio.isExistingFile
import java.io.File
import provider.FileProviderUtils

inline fun dialNumberIntent(number: String) = Intent(Intent.ACTION_DIAL, telUri(number))

/**
 * Adds read and write grants, lets the receiver persist the grant, and extends it to every URI
 * under this prefix.
 */
inline fun Intent.addUriGrantFlags(): Intent = addFlags(
  Intent.FLAG_GRANT_READ_URI_PERMISSION or
    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
)

fun Context.installApkIntent(apk: File): Intent? {
  // Returns null when isExistingFile reports the APK missing.
  if (!apk.isExistingFile()) {
    return null
  }
  val sdkInt = Build.VERSION.SDK_INT
  return Intent(Intent.ACTION_INSTALL_PACKAGE)
    .setDataAndType(FileProviderUtils.uriForFile(this, apk), "application/vnd.android.package-archive")
    .putExtra(Intent.EXTRA_ORIGINATING_UID, android.os.Process.INVALID_UID).run {
      // From API 24 the file provider URI is opened through a read grant. Below that, the
      // not-unknown-source and return-result extras are set instead.
      if (sdkInt >= Build.VERSION_CODES.N) {
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      } else {
        putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
        putExtra(Intent.EXTRA_RETURN_RESULT, true)
      }
      // Here this is the Intent, and addNewTaskFlag runs on the enclosing Context. NEW_TASK is
      // added unless that Context is an Activity.
      addNewTaskFlag(this)
    }
}

@JvmOverloads
fun openDocumentTreeIntent(local: Boolean = true, folder: Uri? = null) = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
  putExtra(Intent.EXTRA_LOCAL_ONLY, local)
  // The starting folder is passed only on API 26 and up, and only when one is given.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && folder != null) putExtra(DocumentsContract.EXTRA_INITIAL_URI, folder)
}
