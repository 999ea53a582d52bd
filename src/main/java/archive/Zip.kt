/*
 * Builds zip archives: zipFiles opens a ZipOutputStream on the target file and passes it to
 * addFolderToZip, which adds each immediate child of the folder through addFileToZip. Each file
 * gets an entry from createZipEntry, its bytes are copied, and the entry is closed before the next
 * one starts. Failures give false instead of an exception.
 */
package archive

import android.os.Build
import app.fileio.canReadFile
import app.fileio.copyTo
import app.fileio.ensureDirectory
import app.fileio.isDescendantOf
import app.fileio.isExistingDirectory
import app.fileio.openOutputStream
import app.fileio.useResource
import java.io.File
import java.io.FileFilter
import java.nio.file.attribute.FileTime
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import util.extensions.asString
import util.extensions.removePrefix

fun File.createZipOutputStream() = ZipOutputStream(openOutputStream())

@JvmOverloads
@Suppress("TooGenericExceptionCaught")
fun ZipOutputStream.addFileToZip(
  folder: File,
  file: File,
  comment: String? = null,
  bufferSize: Int = DEFAULT_BUFFER_SIZE,
  progress: ((Long) -> Unit)? = null
): Boolean {
  if (folder.ensureDirectory() && file.canReadFile()) {
    try {
      val zipEntry = createZipEntry(folder, file, comment)
      putNextEntry(zipEntry)
      try {
        val len = file.copyTo(this, bufferSize, progress)
        // A null length counts as success; only -1 counts as failure.
        return len == null || len != -1L
      } finally {
        // Closing in finally means the stream is not left holding an open entry when the copy
        // throws.
        closeEntry()
      }
    } catch (err: Throwable) {
      err.printStackTrace()
    }
  }
  return false
}

fun <T> File.withZipOutputStream(
  def: T,
  callback: (ZipOutputStream) -> T
): T {
  return createZipOutputStream().useResource(def, callback)
}

@JvmOverloads
fun File.zipFiles(
    folder: File,
    filter: java.io.FileFilter? = null,
    bufferSize: Int = DEFAULT_BUFFER_SIZE,
    progress: ((Long) -> Unit)? = null) = withZipOutputStream(false) {
  it.addFolderToZip(folder, filter, bufferSize, progress)
}

@JvmOverloads
fun ZipOutputStream.addFolderToZip(
    folder: File,
    filter: java.io.FileFilter?,
    bufferSize: Int,
    progress: ((Long) -> Unit)?
): Boolean = folder.listFiles(filter)
    ?.all { addFileToZip(folder, it, bufferSize = bufferSize, progress = progress) }
    ?: false

/** Entry name is the file's path relative to [folder]; directories end with "/". */
@JvmOverloads
fun createZipEntry(
  folder: File,
  file: File,
  comment: String?
): ZipEntry? {

  if (!folder.isExistingDirectory() || !file.exists() || !folder.isDescendantOf(file))
    return null

  // For folder /data/out and file /data/out/a.txt the name becomes a.txt, and a directory
  // /data/out/img becomes img/.
  val name = file.absolutePath.removePrefix(folder.absolutePath).asString().trimStart(File.separatorChar)
  val zipEntryName = if (file.isDirectory) "$name/" else name
  val zipEntry = ZipEntry(zipEntryName)
  val lastModifiedTime = file.lastModified()
  // setLastModifiedTime needs API 26, while the time property below is set on every version.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    zipEntry.setLastModifiedTime(FileTime.fromMillis(lastModifiedTime))
  }
  zipEntry.time = lastModifiedTime
  zipEntry.comment = comment
  return zipEntry
}
