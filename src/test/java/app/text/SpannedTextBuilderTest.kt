/*
 * Checks that each style call in build applies only to the text of the latest append. It reads the
 * spans back from the Spanned result by type and range.
 */
package app.text

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.StyleSpan
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpannedTextBuilderTest {
	private fun Spanned.range(span: Any) = getSpanStart(span) to getSpanEnd(span)

	@Test
	fun eachStyleCoversOnlyTheLatestAppend() {
		val clicked = ArrayList<CharSequence>()
		// Offsets: "距离到期还有\n" is 0..7, "10天" is 7..10, the newline is 10..11, and "续费" is 11..13.
		val text = build {
			append("距离到期还有\n")
			append("10天")
			setAbsoluteSize(36, false)
			setForegroundColor(0xFF112233.toInt())
			appendNewLine()
			// This adds no characters. Its line-height span lands on the newline at 10..11.
			appendLineBreak(30)
			append("续费")
			setClickable(true, null) { clicked += it }
			// The empty append becomes the latest one, so the italic style that follows covers
			// nothing and never shows up among the spans.
			append("")
			setStyle(Typeface.ITALIC)
		} as Spanned
		assertEquals("距离到期还有\n10天\n续费", text.toString())
		val size = text.getSpans(0, text.length, AbsoluteSizeSpan::class.java).single()
		assertEquals(7 to 10, text.range(size))
		assertEquals(36, size.size)
		assertEquals(7 to 10, text.range(text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()))
		val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
		// The only StyleSpan found is bold over 7..10.
		assertEquals(Typeface.BOLD to (7 to 10), bold.style to text.range(bold))
		assertEquals(10 to 11, text.range(text.getSpans(0, text.length, LineHeightSpan::class.java).single()))
		val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
		assertEquals(11 to 13, text.range(link))
		link.onClick(View(RuntimeEnvironment.getApplication()))
		// The click handler receives the text under the link.
		assertEquals(listOf("续费"), clicked.map { it.toString() })
	}
}
