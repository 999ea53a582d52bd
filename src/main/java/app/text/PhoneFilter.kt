/*
 * Limits input to at most 11 digits. Non-digits are dropped, and a full destination rejects all
 * input. Leading zeros are trimmed when inserting at position 0, and what is left is cut to fit.
 */
package app.text

import android.text.InputFilter
import android.text.Spanned

import app.format.trimStartWhile

/**
 * 电话号码输入框过滤，只能输入: 0-9，且最多输入11个字符
 */
internal object PhoneFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var sourceText = source.subSequence(start, end)
        val builder = StringBuilder().apply {
            sourceText.forEach {
                if (it in '0'..'9') {
                    append(it)
                }
            }
        }
        if (builder.isEmpty()) {
            return ""
        }
        sourceText = builder
        val destText = dest.removeRange(dstart, dend)
        if (destText.length >= 11) {
            return ""
        }
        val stringBuilder = StringBuilder(sourceText)
        if (dstart == 0) {
            // 去掉开头多余的0
            stringBuilder.trimStartWhile { it == '0' }
        }
        sourceText = stringBuilder
        // For example, with 9 chars in dest, pasting "0123" at position 0 gives "123", which is
        // cut at index 2 to "12".
        if (sourceText.isNotEmpty() && sourceText.length + destText.length > 11) {
            sourceText = sourceText.removeRange(11 - destText.length, sourceText.length)
        }
        return sourceText
    }

}
