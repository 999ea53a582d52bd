package anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler

/*
 * The screen change handlers. Conductor re-creates a handler from its saved bundle through the
 * no-argument constructor, which the default values provide.
 */

/**
 * Slides the new screen in from the side. With transit false the old view stays in place under
 * the new one.
 */
class SlideTransition(transit: Boolean = true) : HorizontalChangeHandler(transit) {
    override fun copy(): ControllerChangeHandler = SlideTransition(removesFromViewOnPush())
}

/**
 * Grows and fades the new screen in; on pop the old screen shrinks and fades out.
 */
class ScaleTransition(transit: Boolean = true) : AnimatorChangeHandler(transit) {
    override fun getAnimator(
        container: ViewGroup, from: View?, to: View?, isPush: Boolean, toAddedToContainer: Boolean
    ): Animator {
        val set = AnimatorSet()
        if (isPush && to != null && toAddedToContainer) {
            set.playTogether(
                ObjectAnimator.ofFloat(to, View.SCALE_X, SCALE, 1f),
                ObjectAnimator.ofFloat(to, View.SCALE_Y, SCALE, 1f),
                ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f)
            )
        } else if (!isPush && from != null) {
            set.playTogether(
                ObjectAnimator.ofFloat(from, View.SCALE_X, 1f, SCALE),
                ObjectAnimator.ofFloat(from, View.SCALE_Y, 1f, SCALE),
                ObjectAnimator.ofFloat(from, View.ALPHA, 1f, 0f)
            )
        }
        return set
    }

    override fun resetFromView(from: View) {
        from.scaleX = 1f
        from.scaleY = 1f
        from.alpha = 1f
    }

    override fun copy(): ControllerChangeHandler = ScaleTransition(removesFromViewOnPush())

    private companion object {
        const val SCALE = 0.8f
    }
}

/**
 * Cross-fades the two screens; with withSlide the new screen also rises a little as it appears.
 */
class FadeTransition(private var withSlide: Boolean = true) : AnimatorChangeHandler() {
    override fun getAnimator(
        container: ViewGroup, from: View?, to: View?, isPush: Boolean, toAddedToContainer: Boolean
    ): Animator {
        val set = AnimatorSet()
        val animators = ArrayList<Animator>()
        if (to != null && toAddedToContainer) {
            animators.add(ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f))
            if (withSlide) {
                val distance = container.height * SLIDE_FRACTION
                animators.add(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, distance, 0f))
            }
        }
        if (from != null && (!isPush || removesFromViewOnPush())) {
            animators.add(ObjectAnimator.ofFloat(from, View.ALPHA, 0f))
        }
        set.playTogether(animators)
        return set
    }

    override fun resetFromView(from: View) {
        from.alpha = 1f
        from.translationY = 0f
    }

    override fun saveToBundle(bundle: Bundle) {
        super.saveToBundle(bundle)
        bundle.putBoolean(KEY_WITH_SLIDE, withSlide)
    }

    override fun restoreFromBundle(bundle: Bundle) {
        super.restoreFromBundle(bundle)
        withSlide = bundle.getBoolean(KEY_WITH_SLIDE, true)
    }

    override fun copy(): ControllerChangeHandler = FadeTransition(withSlide)

    private companion object {
        const val KEY_WITH_SLIDE = "FadeTransition.withSlide"
        const val SLIDE_FRACTION = 0.05f
    }
}
