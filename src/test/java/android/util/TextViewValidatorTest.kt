package android.util

import android.widget.EditText
import app.support.setupCaptchaInput
import app.support.setupMobileInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextViewValidatorTest {
	@Test
	fun validateMarksFirstFailureSkipsIgnoredAndSendsErrorsToCallback() {
		val ctx = RuntimeEnvironment.getApplication()
		val form = TextViewValidator()
		val mobile = EditText(ctx).apply { id = 1 }
		val code = EditText(ctx).apply { id = 2 }
		val errors = ArrayList<CharSequence>()
		setupMobileInput(form, mobile)
		setupCaptchaInput(form, code) { errors += it }

		mobile.setText("1380013800")
		code.setText("12")
		assertFalse(form.validate())
		assertEquals("请输入11位手机号码", mobile.error?.toString())
		assertEquals(emptyList<CharSequence>(), errors)

		mobile.setText("23800138000")
		assertFalse(form.validate())
		assertEquals("手机号码只能包含数字", mobile.error?.toString())

		mobile.setText("13800138000")
		assertFalse(form.validate())
		assertNull(mobile.error)
		assertNull(code.error)
		assertEquals(listOf("请输入4位验证码"), errors.map { it.toString() })

		form.setIgnored(2, true)
		assertTrue(form.validate())
		assertEquals("13800138000", form.getValidText(1))
		assertNull(form.getValidText(2))

		form.setIgnored(2, false)
		code.setText("1234")
		assertTrue(form.validate())
		assertEquals("1234", form.getValidText(2))
	}
}
