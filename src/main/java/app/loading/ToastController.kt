/*
 * Shows short messages at the bottom of the screen when message 11 arrives. It first tries
 * showToast with the activity, and otherwise animates its own pill-shaped TextView. showMessage
 * restyles the view, replaces any running animation with a slide-in followed by a delayed
 * fade-out, and hides the view again when the set ends. animatorSet holds the one running set, and
 * it is cleared when the set ends or when the controller unregisters.
 */
package app.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.anim.SimpleAnimatorListener
import app.anim.combine
import app.anim.fadeOutAnimator
import app.anim.slideAnimator
import app.support.showToast
import com.bluelinelabs.conductor.BaseViewController
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.Dimens
import ui.style.DimenCache
import ui.style.roundRectDrawable
import ui.style.uniformRadii
import viewext.setMarquee

class ToastController: BaseViewController() {
    /**
     * Assigned only in createView and never reset to null afterwards; before that, showMessage
     * does nothing.
     */
    private var messageView: TextView? = null
    private var animatorSet: AnimatorSet? = null
    
    private fun showMessage(backgroundColor: Int, textColor: Int, sequence: CharSequence?) {
        // There is nothing to show until createView has built the view.
        val view = messageView?: return
        view.run {
            // 22 is half of the 44 height set in createView, so the ends are fully rounded.
            background = roundRectDrawable(
                backgroundColor,
                uniformRadii(DimenCache.DEFAULT.getValue(22)),
                null,
                null
            )
            setTextColor(textColor)
            text = sequence
            setVisibility(View.VISIBLE)
            setClickable(true)
        }
        // Listeners are removed before cancel. Cancel would otherwise fire onAnimationEnd, which
        // would hide the view that was just made visible and null the new set once it is stored.
        animatorSet?.run {
            removeAllListeners()
            cancel()
        }
        val slide = slideAnimator(view, Dimens.slideDistance()).setDuration(500L)
        val fadeOut = fadeOutAnimator(view).setDuration(500L)
        // The fade lasts 500 ms after its 1500 ms delay, so it finishes 2000 ms after the fade
        // animator starts.
        fadeOut.startDelay = 1500L
        val set = slide.combine(fadeOut)
        animatorSet = set
        set.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                // The non-null assertion holds because showMessage returned early unless
                // messageView was set, and nothing clears it afterwards.
                messageView!!.run {
                    setVisibility(View.GONE)
                    setClickable(false)
                }
                animatorSet = null
            }

            override fun onAnimationStart(animator: Animator, isReverse: Boolean) {
                // Raises the controller's view above its siblings, so views added later in the
                // same parent do not cover the message.
                this@ToastController.view?.bringToFront()
            }
        })
        set.start()
    }
    
    override fun onMessage(msg: Message): Boolean {
        return when(msg.what) {
            11 -> {
                val activity = activity
                // Fall back to the in-layout message when the activity cannot show it
                if (!(activity != null && showToast(activity, msg.obj as CharSequence, msg.arg1, msg.arg2))) {
                    showMessage(msg.arg1, msg.arg2, msg.obj as CharSequence)
                }
                // Reports the message as handled whether the system toast or the in-layout message
                // was shown.
                true
            }
            else -> super.onMessage(msg)
        }
    }
    
    override fun unregisterFromEventBus() {
        super.unregisterFromEventBus()
        // Cleared and stripped of listeners before cancel, for the same reason as in showMessage,
        // so the end handler does not touch the view.
        val set = animatorSet ?: return
        animatorSet = null
        set.removeAllListeners()
        set.cancel()
    }
    
    override fun createView(context: Context, bundle: Bundle?): TextView {
        return ViewFactory.textView(ViewHelper.wrapContext(context, 0)).apply {
            text = null
            gravity = Gravity.CENTER
            setPadding(
                DimenCache.DEFAULT.getIntValue(25),
                paddingTop,
                DimenCache.DEFAULT.getIntValue(25),
                paddingBottom
            )
            setMarquee()
            textSize = 14f
            setVisibility(View.GONE)
            setClickable(false)
            layoutParams = FrameLayout.LayoutParams(
                -2,
                DimenCache.DEFAULT.getIntValue(44)
            ).apply {
                LayoutParamsHelper.setAllMargins(this, DimenCache.DEFAULT.getIntValue(30))
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // Replaces the 30 bottom margin set just above, lifting the message 66 from the
                // bottom while the other sides keep 30.
                bottomMargin = DimenCache.DEFAULT.getIntValue(66)
            }
        }.also { messageView = it }
    }
}
