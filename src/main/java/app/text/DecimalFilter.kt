/*
 * Restricts input to digits and at most one dot. The inserted text is first stripped to 0-9 and
 * '.'. Each dot is then dropped once the remaining destination, or an earlier inserted character,
 * already has one. For example, typing "2.3" into "1.5" yields "23".
 */
package app.text

import android.text.InputFilter
import android.text.Spanned

/**
 * 小数输入框过滤，只能输入: 0-9、小数点(.)，小数点只能存在一个
 */
object DecimalFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var sourceText = source.subSequence(start, end)
        val builder = StringBuilder().apply {
            sourceText.forEach {
                when {
                    it in '0'..'9' -> append(it)
                    it == '.' -> append(it)
                }
            }
        }
        if (builder.isEmpty()) {
            return ""
        }
        sourceText = builder
        val destText = dest.removeRange(dstart, dend)
        // The replaced range is removed first, so overwriting the existing dot lets a new one
        // through.
        var hasDot = destText.any { it == '.' }
        val stringBuilder = StringBuilder(sourceText)
        var index = 0
        while (index < stringBuilder.length) {
            if (stringBuilder[index] == '.') {
                if (hasDot) {
                    stringBuilder.deleteCharAt(index)
                    continue
                }
                hasDot = true
            }
            index++
        }
        sourceText = stringBuilder
        return if (index in 0..stringBuilder.length) sourceText.subSequence(0, index) else ""
    }

}
