package android.net

import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import intents.openAndWrite
import java.io.OutputStream

/**
 * A tel: Uri for dialing number.
 */
fun telUri(number: String): Uri = Uri.fromParts("tel", number, null)

/**
 * Keeps read and write access to uri (a document tree picked by the user) across restarts; false
 * when the grant cannot be taken.
 */
fun Context.takePersistableUriPermission(uri: Uri): Boolean = try {
    contentResolver.takePersistableUriPermission(
        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    )
    true
} catch (e: Throwable) {
    e.printStackTrace()
    false
}

/**
 * Opens uri for writing and hands the stream to block; def when the stream cannot be opened or
 * writing throws.
 */
fun Context.writeToUri(uri: Uri, def: Boolean = false, block: (OutputStream) -> Boolean): Boolean = try {
    contentResolver.openAndWrite(uri, def) { block(this) }
} catch (e: Throwable) {
    e.printStackTrace()
    def
}

/**
 * A readable location of the document for messages, such as "primary:Download/app.log"; the Uri
 * text when it is not a document.
 */
fun Context.getUriDisplayPath(uri: Uri): String = try {
    if (DocumentsContract.isDocumentUri(this, uri)) DocumentsContract.getDocumentId(uri) else uri.toString()
} catch (e: Throwable) {
    uri.toString()
}
