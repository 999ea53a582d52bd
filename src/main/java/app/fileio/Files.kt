package app.fileio

import android.os.Build
import app.filebytes.defaultReader
import app.filebytes.readAll
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.Collections
import java.util.Comparator
import java.util.Properties

// Newest files first; Comparator.comparingLong needs API 24
private val newestFirstComparator by lazy {
	when {
		Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Comparator.comparingLong<File>(File::lastModified).reversed()
		else -> Collections.reverseOrder(Comparator<File> {a, b -> val x = a.lastModified(); val y = b.lastModified(); if (x < y) -1 else if (x == y) 0 else 1})
	}
}

/**
 * An existing directory, or any existing file when not appending, is deleted first. A missing file
 * only needs its parent directories.
 */
fun File.canWriteOrCreate(append: Boolean) = when {
	exists() -> {
		when {
			isDirectory || !append -> deleteFile()

			else                   -> canWrite()
		}
	}

	else     -> createParentDirectories()
}

fun File.ensureDirectory() = when {
	// A non-directory already at this path is deleted and replaced by directories.
	exists() -> isDirectory || delete() && mkdirs()
	else     -> mkdirs()
}

/**
 * False when the path has no parent component.
 */
fun File.createParentDirectories() = parentFile?.ensureDirectory() == true

fun File.makeReadable(ownerOnly: Boolean = false) = isExistingFile() && (canRead() || setReadable(true, ownerOnly))

fun File.makeWritable(overwrite: Boolean = false, ownerOnly: Boolean = false) = when {
	exists() -> {
		when {
			isDirectory || overwrite -> deleteFile()

			else                     -> canWrite() || setWritable(true, ownerOnly)
		}
	}

	else     -> createParentDirectories()
}

fun File.copyTo(output: OutputStream, bufferSize: Int = 8192, progress: ((Long) -> Unit)? = null) =
	readWith(-1L) { input -> input.copyTo(output, bufferSize, progress) }

/**
 * True only when both files are prepared and the copy ends without error; copyTo signals failure
 * with -1. An existing dest is left as it is, with false, unless overwrite is set.
 */
fun File.copyFile(dest: File, overwrite: Boolean, bufferSize: Int = 8192, onProgress: ((Long) -> Unit)? = null) = makeReadable(true)
		&& (overwrite || !dest.exists()) && dest.makeWritable(overwrite)
		&& dest.writeWith(false, false) { output -> readWith(false) { input -> input.copyTo(output, bufferSize, onProgress) != -1L } == true }

fun File.deleteFile() = try {
	when {
		// A missing file counts as deleted. A file whose parent is absent or not writable is left
		// alone and gives false.
		!exists() -> true

		else      -> parentFile?.canWrite() == true && delete()
	}
} catch (thr: Throwable) {
	thr.printStackTrace()
	false
}

fun File.isExistingDirectory() = isDirectory && exists()

fun File.isExistingFile() = isFile && exists()

fun File.canReadFile() = isExistingFile() && canRead()

fun File.readFileBytes() = try {
	readBytes()
} catch (thr: Throwable) {
	thr.printStackTrace()
	null
}

fun File.getExtension() = when {
	isDirectory -> null

	else        -> name.let { str -> str.lastIndexOf('.').takeIf { it in 0..str.length - 2 }?.let { str.substring(it + 1) }}
}

fun File.openInputStream() = try {
	FileInputStream(this)
} catch (thr: Throwable) {
	thr.printStackTrace()
	null
}

fun File.openOutputStream(append: Boolean = false) = try {
	FileOutputStream(this, append)
} catch (thr: Throwable) {
	thr.printStackTrace()
	null
}

// True when one of the two paths is a directory containing the other
fun File.isDescendantOf(right: File) = absolutePath.length != right.absolutePath.length
		&& when {
			// Paths of equal length give false. Otherwise the shorter path must be a directory and,
			// with a separator after it, a prefix of the longer.
			right.absolutePath.length >= absolutePath.length -> isDirectory && right.absolutePath.startsWith(absolutePath.removeSuffix(File.separator) + File.separator)
			else                                             -> right.isDirectory && absolutePath.startsWith(right.absolutePath.removeSuffix(File.separator) + File.separator)
		}

private val currentDirectory by lazy { File(".").absolutePath }

private val pathSeparator by lazy { System.getProperty("path.separator") ?: ":" }

private val fileSeparator by lazy { System.getProperty("file.separator") ?: "/" }

private val lineSeparator by lazy { System.getProperty("line.separator") ?: "\n" }

fun File.readProperties() = readWith<Properties> { input -> Properties().apply { load(input) }}

fun File.readBytesWithBuffer(bufferSize: Int) = defaultReader().readAll(this, bufferSize)

fun <T> File.readWith(def: T? = null, callback: (InputStream) -> T?): T? =
	openInputStream()?.useResource(def, callback) ?: def

fun <T> File.writeWith(append: Boolean, def: T, callback: (FileOutputStream) -> T): T = when {
	// Flushing inside the callback happens before useResource closes the stream. A stream that
	// cannot be opened gives def.
	canWriteOrCreate(append) -> openOutputStream(append)?.useResource(def) { output -> callback(output).also { output.flushSafely() } } ?: def

	else                     -> def
}

fun File.writeText(append: Boolean, text: String, charset: Charset) =
	text.length > 0 && makeWritable(!append) && writeWith(append, false) { output ->
		val writer = OutputStreamWriter(output, charset)
		try {
			writer.write(text)
		} finally {
			// Closing the writer pushes its buffered encoded bytes into output, and closes output
			// too.
			writer.closeSafely()
		}
		true
	}
