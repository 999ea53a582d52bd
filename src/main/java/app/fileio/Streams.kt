/*
 * Wraps close, flush, copying and chunked reads so that errors print a stack trace and become
 * false, -1 or a default instead of being thrown; useResource and useQuietly close their resource
 * in every case.
 */
package app.fileio

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintStream

fun Closeable.closeSafely(): Boolean = try {
	close()
	true
} catch (thr: Throwable) {
	thr.printStackTrace()
	false
}

fun OutputStream.flushSafely(): Boolean = try {
	flush()
	true
} catch (thr: Throwable) {
	thr.printStackTrace()
	false
}

/**
 * Returns the number of bytes copied, or -1 for a nonpositive buffer size or any read or write
 * error; progress gets the running total after each chunk.
 */
fun InputStream.copyTo(output: OutputStream, bufferSize: Int, progress: ((Long) -> Unit)?): Long = when {
	bufferSize <= 0 -> -1L

	else            -> {
		val buffer = ByteArray(bufferSize)
		var count = 0L
		try {
			while (true) {
				val length = read(buffer, 0, bufferSize)
				if (length <= 0) break
				output.write(buffer, 0, length)
				count += length
				progress?.invoke(count)
			}
			count
		} catch (thr: Throwable) {
			thr.printStackTrace()
			-1L
		} finally {
			// Output is flushed even when copying fails, but neither stream is closed here.
			output.flushSafely()
		}
	}
}

fun OutputStream.withPrintStream(block: PrintStream.() -> Unit) {
	val out = PrintStream(this)
	try {
		out.block()
	} catch (thr: Throwable) {
		thr.printStackTrace()
	} finally {
		out.close()
	}
}

// The same buffer is handed to dest for every chunk
fun InputStream.readChunks(bufferSize: Int, dest: (len: Int, buf: ByteArray) -> Unit): Long {
	if (bufferSize > 0) {
		try {
			val buffer = ByteArray(bufferSize)
			var count = 0L
			while (true) {
				val length = read(buffer, 0, bufferSize)
				// A read of zero or fewer bytes ends the loop with the total, so -1 comes only
				// from a bad size or an exception.
				if (length <= 0) return count
				dest(length, buffer)
				count += length
			}
		} catch (thr: Throwable) {
			thr.printStackTrace()
		}
	}
	return -1L
}

fun <T: Closeable, V> T.useResource(def: V, block: (T) -> V?): V {
	var result = def
	try {
		// A null result keeps def.
		block(this)?.let { result = it }
	} catch (thr: Throwable) {
		thr.printStackTrace()
	} finally {
		closeSafely()
	}
	return result
}

fun <T: Closeable> T.useQuietly(block: T.() -> Unit) = try {
	block()
	true
} catch (thr: Throwable) {
	thr.printStackTrace()
	false
} finally {
	closeSafely()
}
