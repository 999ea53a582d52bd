/*
 * Caps a TextView's content at maxLength characters by trimming inserted text to the space left
 * and reporting each overflow through the callback. Each overflow also reposts one shared
 * clear-error runnable after the delay, so the error hides that long after the most recent
 * overflow.
 */
package app.text

import android.text.InputFilter
import android.text.Spanned
import android.widget.TextView

import androidx.annotation.IntRange

import app.util.runSafely

/**
 * 可见字符达到上限时的最大长度过滤，支持 Emoji 表情符号
 *
 * @param  textView [TextView]
 * @param maxLength 可见字符达到上限时的最大长度
 * @param  action   清除错误提示的操作，为空时不清除
 * @param  limited  错误提示延迟多久才隐藏，单位 ms
 * @param  callback 超出最大字符长度时的回调
 */
open class MaxLengthFilter(

        private val textView: TextView,

        @IntRange(from = 1)
        private val maxLength: Int,

        private val action: (() -> Unit)?,

        private val limited: Long,

        private val callback: () -> Unit

) : InputFilter {

    /**
     * The message is shown as the TextView error, and a clearing action exists only when limited
     * is positive.
     */
    constructor(textView: TextView, maxLength: Int, message: CharSequence, limited: Long) : this(
            textView = textView,
            maxLength = maxLength,
            callback = {
                textView.error = message
            },
            action = textView.takeIf { limited > 0L }?.let { { it.error = null } },
            limited = limited
    )

    // 同一个 Runnable 实例，保证 removeCallbacks 能移除之前投递的清除任务
    private val clearErrorRunnable: Runnable? = action?.let { Runnable(it) }

    /**
     * 延迟清除错误信息
     */
    protected open fun postTryClearError() {
        clearErrorRunnable?.let {
            if (limited > 0L) {
                textView.removeCallbacks(it)
                textView.postDelayed(it, limited)
            }
        }
    }

    /**
     * 超过最大限制
     */
    protected open fun onMaxLengthExceed() {
        callback.runSafely()
        postTryClearError()
    }

    /**
     * 过滤
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // This is the space left after the replaced range is removed: maxLength 10, a dest of 8
        // chars and nothing selected give 2.
        val length: Int = maxLength - (dest.length - (dend - dstart))
        if (length <= 0) { // 超长
            onMaxLengthExceed()
            return ""
        }
        if (length >= end - start) { // 未超长
            // Null tells the framework to accept the source unchanged.
            return null // keep original
        }
        onMaxLengthExceed()
        // 超长
        var keep = length + start
        // Backing off one char keeps a surrogate pair from being split, so an emoji is never
        // half-inserted.
        if (Character.isHighSurrogate(source[keep - 1])) {
            --keep
            if (keep == start) { // 超长，且一个 Emoji 字符不能插入
                onMaxLengthExceed()
                return ""
            }
        }
        return source.subSequence(start, keep)
    }

}
