/*
 * Builds styled text in a SpannableStringBuilder. Each append records the appended range, and
 * every setter applies its span to that latest range, so setters must follow the append they
 * style. All spans are inclusive at the start and exclusive at the end. setClickable,
 * setLineHeight and setStyle skip an empty range, but the size, alignment and color setters do
 * not.
 */
package app.text

import android.annotation.TargetApi
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.annotation.ColorInt

import kotlin.math.roundToInt

import util.extensions.isNotNullOrEmpty

/**
 * 富文本构建
 */
class SpannedTextBuilder {

    /**
     * These hold the start and end of the most recent append, and both equal the length when the
     * appended text was empty.
     */
    private var start = 0
    private var end = 0

    private val spannable = SpannableStringBuilder()

    val text: CharSequence get() = spannable

    fun append(text: CharSequence): SpannedTextBuilder {
        start = spannable.length
        // Empty text still moves start and end to the current length, which leaves an empty range.
        if (text.isNotNullOrEmpty()) spannable.append(text)
        end = spannable.length
        return this
    }

    @TargetApi(5)
    fun setAbsoluteSize(size: Int, dip: Boolean): SpannedTextBuilder {
        spannable.setSpan(
            AbsoluteSizeSpan(size, dip),
            start, end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return this
    }

    fun setAlignment(alignment: Layout.Alignment): SpannedTextBuilder {
        spannable.setSpan(
            AlignmentSpan.Standard(alignment),
            start, end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return this
    }

    /** 加粗 */
    fun appendNewLine(): SpannedTextBuilder = setStyle(Typeface.BOLD)

    fun setClickable(
        underline: Boolean, @ColorInt color: Int?, callback: (text: CharSequence) -> Unit
    ): SpannedTextBuilder {
        if (end > start) {
            spannable.setSpan(object : ClickableSpan() {
                private val text = spannable.subSequence(start, end)
                override fun updateDrawState(ds: TextPaint) {
                    // A null color falls back to the paint's link color.
                    ds.color =
                        if (color != null) color else ds.linkColor
                    ds.isUnderlineText = underline // 是否给文字加下划线
                }

                override fun onClick(view: View) {
                    callback(text)
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    fun setForegroundColor(@ColorInt front: Int): SpannedTextBuilder {
        spannable.setSpan(
            ForegroundColorSpan(front),
            start, end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return this
    }

    fun setLineHeight(height: Int): SpannedTextBuilder {
        if (end > start) {
            // Q and later use the platform span, while older versions scale the font metrics
            // through applyLineHeight.
            spannable.setSpan(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) LineHeightSpan.Standard(
                    height
                ) else LineHeightSpan { _, _, _, _, _, fm ->
                    applyLineHeight(height, fm)
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return this
    }

    /**
     * 按比例调整字体度量，使Span的行高为指定值
     *
     * @see LineHeightSpan
     */
    private fun applyLineHeight(lineHeight: Int, fm: Paint.FontMetricsInt) {
        // Descent is scaled by the height ratio and ascent is set so the total equals lineHeight:
        // ascent -20, descent 5 and lineHeight 50 give ratio 2, descent 10 and ascent -40. A zero
        // height leaves the metrics untouched.
        val oldHeight = fm.descent - fm.ascent
        if (oldHeight > 0) {
            val ratio = lineHeight.toFloat() / oldHeight
            fm.descent = (fm.descent * ratio).roundToInt()
            fm.ascent = fm.descent - lineHeight
        }
    }

    fun setStyle(style: Int): SpannedTextBuilder {
        if (end > start) {
            spannable.setSpan(StyleSpan(style), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return this
    }

}
