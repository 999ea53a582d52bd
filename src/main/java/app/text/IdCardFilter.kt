package app.text

import android.text.InputFilter
import android.text.Spanned

/**
 * 中华人名共和国身份证号码输入过滤，只能输入: [0-9] 和 [xX]，且最多输入18个字符
 */
internal object IdCardFilter : InputFilter {

    /**
     * Returns the replacement for source[start, end); an empty result rejects the edit. Only
     * digits and x/X get through.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var sourceText = source.subSequence(start, end)
        val builder = StringBuilder().apply {
            sourceText.forEach {
                when {
                    it in '0'..'9' -> append(it)
                    it == 'x' || it == 'X' -> append(it)
                }
            }
        }
        if (builder.isEmpty()) {
            return ""
        }
        sourceText = builder
        val destText = dest.removeRange(dstart, dend)
        // The text left after removing the replaced range already has 18 characters, so nothing
        // may be inserted.
        if (destText.length >= 18) {
            return ""
        }
        val stringBuilder = StringBuilder(sourceText)
        var index = stringBuilder.indexOf('x', ignoreCase = true)
        while (index >= 0) {
            // An x survives only when it lands at index 17, the 18th character, and is upper-cased
            // there. Typing x at dstart 5 drops it; every x in the source is checked.
            if (index + dstart != 17) {
                stringBuilder.deleteCharAt(index)
            } else if (stringBuilder[index] == 'x') {
                stringBuilder[index] = 'X'
            }
            index = stringBuilder.indexOf('x', if (index + dstart != 17) index else index + 1, ignoreCase = true)
        }
        sourceText = stringBuilder
        // Cap the total at 18. Example: 15 characters in dest plus 5 in source keeps the first 3.
        if (sourceText.isNotEmpty() && sourceText.length + destText.length > 18) {
            sourceText = sourceText.removeRange(18 - destText.length, sourceText.length)
        }
        return sourceText
    }

}
