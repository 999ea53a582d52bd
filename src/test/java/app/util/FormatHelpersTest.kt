/*
 * Checks the date helpers through a plan page's day count and date formats, and checks hex
 * encoding round trips over all 256 byte values. The calendars use the default time zone.
 */
package app.util

import app.fileio.readBytesWithBuffer
import app.format.Numbers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class FormatHelpersTest {
	private fun at(day: Int, hour: Int, minute: Int) = GregorianCalendar(2024, Calendar.JUNE, day, hour, minute).timeInMillis

	@Test
	fun expiryDaysCountEveryStartedDayAndDatesFormatAsShown() {
		// The plan page's day count: expiry rounded up to the next midnight, now down to today's.
		fun daysLeft(expiry: Long, now: Long) = Numbers.format(expiry.calendar().nextNight().daysBetween(now.calendar().midnight()))
		// The expiry rounds up to June 11 00:00 and now rounds down to June 1 00:00, which gives
		// 10.
		assertEquals("10", daysLeft(at(10, 15, 30), at(1, 9, 0)))
		// An expiry exactly at midnight still rounds to the next one, June 11, so the count stays
		// 10.
		assertEquals("10", daysLeft(at(10, 0, 0), at(1, 23, 59)))
		// The same day gives June 2 00:00 minus June 1 00:00, which is 1.
		assertEquals("1", daysLeft(at(1, 23, 0), at(1, 8, 0)))
		// There are no grouping separators.
		assertEquals("1234567", Numbers.format(1234567))
		assertEquals("2024-06-10", at(10, 15, 30).formatMillis("yyyy-MM-dd"))
		assertEquals("2024-06-10 15:30:00", at(10, 15, 30).formatMillis("yyyy-MM-dd HH:mm:ss"))
		assertEquals("20240601", at(1, 9, 0).calendar().format("yyyyMMdd"))
	}

	@Test
	fun hexRoundTripsEveryByteAndNamesTheFileDigest() {
		val all = ByteArray(256) { it.toByte() }
		assertArrayEquals(all, all.toHex().hexToBytes())
		assertArrayEquals(all, all.toHex(false).hexToBytes())
		// Decoding accepts mixed case.
		assertArrayEquals(byteArrayOf(0x0A, 0xFF.toByte()), "0aFF".hexToBytes())
		assertEquals("0AFF", byteArrayOf(0x0A, 0xFF.toByte()).toHex().toString())
		val file = File.createTempFile("digest", ".apk").apply { writeText("abc"); deleteOnExit() }
		// The 32 hex characters show that readBytesWithBuffer yields 16 bytes for a 3-byte file,
		// not the contents.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", file.readBytesWithBuffer(8192).toHex(true).toString())
	}
}
