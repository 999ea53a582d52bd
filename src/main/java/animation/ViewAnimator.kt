package animation

import android.view.View
import android.view.ViewPropertyAnimator

/**
 * Flashes a view: it starts transparent and fades back in over the duration the caller sets.
 */
object ViewAnimator {
    fun animate(view: View): ViewPropertyAnimator {
        view.alpha = 0f
        return view.animate().alpha(1f)
    }
}
