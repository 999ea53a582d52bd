package storage

import android.os.StatFs

/**
 * Bytes free for this app on the file system holding path; 0 when the path cannot be read.
 */
fun availableSpace(path: String): Long = try {
    StatFs(path).availableBytes
} catch (e: Throwable) {
    e.printStackTrace()
    0L
}
