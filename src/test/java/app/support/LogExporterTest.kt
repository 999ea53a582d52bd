/*
 * Checks that exporting logs zips exactly the .xlog files of at least 1024 bytes in the log
 * directory, names the zip after the given number, and leaves no "temp" entry in the cache
 * directory. Real log lines are written and flushed first, so at least one log file has enough
 * content to qualify.
 */
package app.support

import app.util.Logger
import logging.XlogInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class LogExporterTest {
	@Test
	fun exportZipsTheLogFilesOfAtLeastOneKilobyteAndNothingElse() {
		val app = RuntimeEnvironment.getApplication()
		repeat(40) { Logger.ROOT.info("Export", "line $it of the session log") }
		XlogInitializer.flush(true)
		val dir = File(XlogInitializer.logDir)
		// An .xlog file of 5 bytes, under the 1024-byte floor, must be left out.
		File(dir, "tiny.xlog").writeText("short")
		// A 2048-byte file is left out because of its extension, not its size.
		File(dir, "notes.txt").writeText("x".repeat(2048))

		val zip = checkNotNull(app.exportLogs("13800000000", ""))
		val logs = dir.listFiles { f -> f.name.endsWith(".xlog") && f.length() >= 1024 }!!.map { it.name }.toSet()
		assertTrue(zip.name.startsWith("13800000000_") && zip.name.endsWith(".zip"))
		ZipFile(zip).use { z ->
			val entries = z.entries().toList().associate { it.name to String(z.getInputStream(it).readBytes()) }
			assertEquals(logs, entries.keys)
			assertTrue(entries.values.any { it.contains("line 39 of the session log") })
		}
		assertTrue(app.cacheDir.list()!!.none { it == "temp" })
	}
}
