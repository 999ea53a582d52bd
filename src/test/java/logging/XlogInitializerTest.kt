/*
 * Writes one tagged message at each of three levels through the root logger, flushes the xlog
 * writer synchronously, then reads every .xlog file in its directory. Debug and error must appear,
 * and verbose must not.
 */
package logging

import app.util.Logger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class XlogInitializerTest {
	@Test
	fun debugAndAboveReachTheLogFileAndVerboseIsDropped() {
		// The nanosecond mark separates this run's lines from any left in the log directory
		// earlier.
		val mark = System.nanoTime()
		Logger.ROOT.verbose("Test", "verbose $mark")
		Logger.ROOT.debug("Test", "debug $mark")
		Logger.ROOT.error("Test", "error $mark")
		XlogInitializer.flush(true)
		val files = File(XlogInitializer.logDir).listFiles { f -> f.name.endsWith(".xlog") }.orEmpty()
		val text = files.joinToString("") { it.readText() }
		assertTrue(text.contains("debug $mark"))
		assertTrue(text.contains("error $mark"))
		assertFalse(text.contains("verbose $mark"))
	}
}
