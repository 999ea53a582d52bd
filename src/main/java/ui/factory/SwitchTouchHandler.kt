package ui.factory

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Turns a horizontal swipe on a switch into [SwitchTouchListener.onSwitchOn] (to the right) or
 * [SwitchTouchListener.onSwitchOff] (to the left). Touches that are no swipe, or that the target
 * does not consume, reach the view as usual, so a click still works.
 */
class SwitchTouchHandler : View.OnTouchListener {
    private var target: SwitchTouchListener? = null
    private var downX = 0f
    private var downY = 0f

    fun setTouchTarget(target: SwitchTouchListener?) {
        this.target = target
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val target = target ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                val slop = ViewConfiguration.get(v.context).scaledTouchSlop
                if (abs(dx) > slop && abs(dx) > abs(dy)) {
                    val consumed = if (dx > 0) target.onSwitchOn(event) else target.onSwitchOff(event)
                    if (consumed) {
                        // The view saw the press; cancel it so no click follows the swipe.
                        val cancel = MotionEvent.obtain(event)
                        cancel.action = MotionEvent.ACTION_CANCEL
                        v.onTouchEvent(cancel)
                        cancel.recycle()
                        return true
                    }
                }
            }
        }
        return false
    }
}

/**
 * Swipe callbacks of [SwitchTouchHandler]; each returns true when it handled the swipe. The
 * defaults handle nothing.
 */
open class SwitchTouchListener {
    open fun onSwitchOn(e: MotionEvent): Boolean = false

    open fun onSwitchOff(e: MotionEvent): Boolean = false
}
