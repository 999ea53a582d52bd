/*
 * Sets up TextViews for a four-digit captcha or an eleven-digit mobile number. Each setup forces
 * numeric input, appends a length-limit filter from createCaptchaLimit or createMobileLimit, and
 * adds two validator rules. Each rule reports a string resource through the validator and the
 * optional onError.
 */
package app.support

import android.text.InputFilter
import android.text.InputType
import android.util.TextViewValidator
import android.widget.TextView
import app.format.MobileFormatChecker
import app.text.getPhoneFilter
import cn.xczx.wojiasu.R
import viewext.appendFilters

/**
 * matches in isCaptcha needs the whole text to be exactly four digits, so "1234" passes and
 * "12345" does not.
 */
val captchaRegex: Regex by lazy { Regex("\\d{4}") }

fun setupCaptchaInput(
  validator: TextViewValidator,
  textView: TextView,
  onError: ((CharSequence) -> Unit)? = null
) {
  textView.inputType = InputType.TYPE_CLASS_NUMBER
  textView.appendFilters(createCaptchaLimit(textView, onError))
  // This rule checks only the length. "12ab" passes here and is caught by the digits rule below.
  validator.validateRes(
    textView,
    R.string.error_invalid_captcha_length,
    { it.length > 0 && it.length == 4 },
    onError
  )
  validator.validateRes(
    textView,
    R.string.error_invalid_captcha_digits,
    { isCaptcha(it) },
    onError
  )
}

fun setupMobileInput(
  validator: TextViewValidator,
  textView: TextView,
  allowEmpty: Boolean = false,
  usePhoneFilter: Boolean = true,
  onError: ((CharSequence) -> Unit)? = null
) {
  textView.inputType = InputType.TYPE_CLASS_NUMBER
  // The length filter comes first, and the phone filter is added after it when enabled.
  val filters = mutableListOf<InputFilter>(createMobileLimit(textView, onError))
  if (usePhoneFilter) {
    filters.add(getPhoneFilter)
  }
  textView.appendFilters(*filters.toTypedArray())
  // With allowEmpty, blank text passes both rules. Otherwise a ten-character value such as
  // "1380013800" fails here.
  validator.validateRes(
    textView,
    R.string.error_invalid_mobile_length,
    { (allowEmpty && it.isBlank()) || it.length == 11 },
    onError
  )
  validator.validateRes(
    textView,
    R.string.error_invalid_mobile_digits,
    { (allowEmpty && it.isBlank()) || MobileFormatChecker.isValidMobile(it) },
    onError
  )
}

fun isCaptcha(value: CharSequence): Boolean = captchaRegex.matches(value)
