package app.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Moves the view up from [distance] pixels below its place to its place.
 */
fun slideAnimator(view: View, distance: Int): ObjectAnimator =
    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distance.toFloat(), 0f)

/**
 * Fades the view out; its alpha is restored once the fade ends or is cancelled, so the next show
 * starts opaque.
 */
fun fadeOutAnimator(view: View): ObjectAnimator =
    ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
        addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                view.alpha = 1f
            }
        })
    }

/**
 * Plays this animator, then [next].
 */
fun Animator.combine(next: Animator): AnimatorSet =
    AnimatorSet().apply { playSequentially(this@combine, next) }

/**
 * An AnimatorListener whose callbacks do nothing; override the ones needed.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
