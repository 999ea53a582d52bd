package app.filebytes

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * The digest used to check downloaded files: MD5.
 */
fun defaultReader(): MessageDigest = MessageDigest.getInstance("MD5")

/**
 * Reads the whole file through the digest in bufferSize chunks and returns the digest bytes. A
 * file that cannot be read gives an empty array.
 */
fun MessageDigest.readAll(file: File, bufferSize: Int): ByteArray = try {
	FileInputStream(file).use { input ->
		val buffer = ByteArray(bufferSize)
		while (true) {
			val length = input.read(buffer)
			if (length < 0) break
			update(buffer, 0, length)
		}
	}
	digest()
} catch (thr: Throwable) {
	thr.printStackTrace()
	ByteArray(0)
}
