package app.format

/**
 * Mainland China mobile numbers: 11 digits, a leading 1, then 3 to 9.
 */
object MobileFormatChecker {
    private val mobilePattern by lazy { Regex("^1[3-9]\\d{9}$") }

    fun isValidMobile(text: CharSequence): Boolean = mobilePattern.matches(text)
}
