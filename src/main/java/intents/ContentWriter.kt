/*
 * Writes data to content URIs through the resolver's output streams. openAndWrite opens a stream
 * for a URI that already exists and hands back whatever the block returns. insertMedia creates a
 * new row, fills it through the callback and keeps the row only when the callback returns true
 * without throwing. Otherwise it deletes the row, so a failed write leaves no empty entry behind.
 * From API 29 the row stays pending until the write succeeds.
 */
package intents

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore.MediaColumns
import android.text.format.DateUtils
import app.fileio.closeSafely
import app.fileio.flushSafely
import app.fileio.useResource
import java.io.OutputStream

fun <T> ContentResolver.openAndWrite(uri: Uri, def: T, block: OutputStream.() -> T): T {
  // result starts as def, so def is returned unchanged when openOutputStream gives null or
  // useResource yields null.
  var result = def
  openOutputStream(uri)?.run {
    useResource(def) {
      // The stream is flushed after the block runs, and the block's value is passed on as the
      // result.
      block().also {
        flushSafely()
      }
    }?.let { result = it }
  }
  return result
}

fun ContentResolver.insertMedia(contentUri: Uri, properties: ContentValues, callback: OutputStream.() -> Boolean): Uri? {
  // The copy keeps the pending and expiry columns added below out of the caller's ContentValues.
  val values = ContentValues(properties)
  val sdkInt = Build.VERSION.SDK_INT
  if (sdkInt >= Build.VERSION_CODES.Q) {
    // keep the entry pending while it is written; it expires after one day if left pending
    values.put(MediaColumns.IS_PENDING, 1)
    // The column holds seconds, hence the division by 1000.
    values.put(MediaColumns.DATE_EXPIRES, (System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS) / 1000)
  }
  // A failed insert makes the whole call return null. If no stream opens for the new row, that row
  // is deleted and null is returned.
  return insert(contentUri, values)?.let { uri ->
    val stream = openOutputStream(uri) ?: return null.also { delete(uri, null, null) }
    var success = false
    stream.run {
      try {
        if (callback()) {
          flushSafely()
          if (sdkInt >= Build.VERSION_CODES.Q) {
            // The values are cleared so that the update sends only the two columns below, not the
            // inserted properties again.
            values.clear()
            // the file is written, so clear the pending state
            values.put(MediaColumns.IS_PENDING, 0)
            values.putNull(MediaColumns.DATE_EXPIRES)
            update(uri, values, null, null)
          }
          // success becomes true only after the callback returned true and the pending state was
          // cleared. A false result or any Throwable leaves it false.
          success = true
        }
      } catch (e: Throwable) {
        e.printStackTrace()
      } finally {
        closeSafely()
      }
    }
    // This path removes a partly written row and returns null in place of its URI.
    if (!success) {
      delete(uri, null, null)
      null
    } else uri
  }
}
