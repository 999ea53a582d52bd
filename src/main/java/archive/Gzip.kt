/*
 * Decompresses gzip data from an InputStream into an OutputStream or a byte array, all through
 * readGzip, which wraps the stream and hands it to useResource with a fallback value.
 */
package archive

import app.fileio.copyTo
import app.fileio.useResource
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.GZIPInputStream
import util.extensions.buildByteArray

fun InputStream.openGzipStream() = GZIPInputStream(this)

fun <T> InputStream.readGzip(
    def: T,
    callback: (GZIPInputStream) -> T): T {
  return openGzipStream().useResource(def, callback)
}

@JvmOverloads
fun InputStream.copyGunzipTo(
  output: OutputStream,
  bufferSize: Int = DEFAULT_BUFFER_SIZE,
  progress: ((Long) -> Unit)? = null
): Boolean {
  return readGzip(false) {
    // Success means the copy did not report -1.
    it.copyTo(output, bufferSize, progress) != -1L
  }
}

@JvmOverloads
fun InputStream.gunzipToBytes(
  bufferSize: Int = DEFAULT_BUFFER_SIZE,
  progress: ((Long) -> Unit)? = null
): ByteArray? = buildByteArray { copyGunzipTo(this, bufferSize, progress) }
