/*
 * Checks the text filters by setting and editing real EditText fields, so each filter sees the
 * same calls a user's typing would make. Each test traces how input is dropped, kept or cut.
 */
package app.text

import android.widget.EditText
import app.support.createCaptchaLimit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InputFiltersTest {
	private fun field(vararg filters: android.text.InputFilter) = EditText(RuntimeEnvironment.getApplication()).apply { this.filters = filters }

	@Test
	fun phoneKeepsElevenDigitsWithoutLeadingZeros() {
		val phone = field(getPhoneFilter)
		// Letters, dashes and spaces go, the two leading zeros go, and the 13 digits that remain
		// are cut to 11.
		phone.setText("00a138-0013 8000 99")
		assertEquals("13800138000", phone.text.toString())
		phone.text.append("5")
		assertEquals("13800138000", phone.text.toString())
		phone.setText("138")
		// Of "x0", only the 0 stays, because it is not leading: "1380". The 0 then inserted at
		// index 0 would be leading, so it is refused.
		phone.text.insert(3, "x0")
		phone.text.insert(0, "0")
		assertEquals("1380", phone.text.toString())
	}

	@Test
	fun idCardKeepsEighteenCharactersAndAnXOnlyAtTheEnd() {
		val card = field(IdCardFilter)
		card.setText("11010519491231002x")
		assertEquals("11010519491231002X", card.text.toString())
		// An x that is not the 18th character is dropped: "110105".
		card.setText("1101x05")
		assertEquals("110105", card.text.toString())
		card.setText("1101051949123100234")
		assertEquals("110105194912310023", card.text.toString())
		card.text.append("5")
		assertEquals("110105194912310023", card.text.toString())
	}

	@Test
	fun decimalKeepsDigitsAndOneDot() {
		val amount = field(DecimalFilter)
		amount.setText("1a2.3.4")
		assertEquals("12.34", amount.text.toString())
		// With a dot already present, only the 5 of ".5" is kept.
		amount.text.append(".5")
		assertEquals("12.345", amount.text.toString())
	}

	@Test
	fun maxLengthCutsTheOverflowWithoutSplittingAnEmojiAndReports() {
		val errors = ArrayList<String>()
		val code = EditText(RuntimeEnvironment.getApplication())
		// The callback receives the text the filter reports; the assertions below show a limit of
		// 4 characters.
		code.filters = arrayOf(createCaptchaLimit(code) { errors += it.toString() })
		code.setText("123")
		assertEquals(emptyList<String>(), errors)
		code.text.append("45")
		assertEquals("1234", code.text.toString())
		assertEquals(listOf("已超出长度限制"), errors)
		// "123" plus a two-char surrogate pair is 5 characters. Cutting at 4 would split the pair,
		// so the whole emoji goes.
		code.setText("123\uD83D\uDE00")
		assertEquals("123", code.text.toString())
	}
}
