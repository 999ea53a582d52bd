package anim

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

object CountdownAnimators {
    /**
     * Counts linearly from [from] to [to] over [durationMs], calling [onValue] once for each new
     * whole value (the first value included). The animator is returned unstarted.
     */
    fun createCountdown(
        from: Int,
        to: Int,
        onValue: (Int) -> Unit,
        durationMs: Long
    ): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            var last: Int? = null
            addUpdateListener {
                val value = it.animatedValue as Int
                if (value != last) {
                    last = value
                    onValue(value)
                }
            }
        }
    }
}
