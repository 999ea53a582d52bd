/*
 * Only DOWN and UP are handled here, and other actions go to LinkMovementMethod. A DOWN over a
 * link is claimed so that the matching UP arrives here too, and only that UP runs the span's
 * click.
 */
package movement

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Dispatches taps on ClickableSpans like LinkMovementMethod, but never selects the span, so no
 * highlight is drawn behind the link.
 */
object CustomMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // Without a layout there is no text to hit-test, so the touch is left unhandled.
        val layout = widget.layout ?: return false
        // Moves the touch point into the layout's coordinates by removing the padding and adding
        // the scroll offset.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        val span = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
            ?: return false
        if (action == MotionEvent.ACTION_UP) {
            span.onClick(widget)
        }
        return true
    }
}
