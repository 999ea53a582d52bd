/*
 * Shows the one-button form of the choice card, driven by a PrivacySingleChoiceState that must be
 * assigned before the card is shown. The button, a tap outside and a dismissable back press all
 * end in reportChoice. It always sends action 5 to CallbackHandler and differs only in the source:
 * 0, 2 and 1. Unlike the two-button card, the callback runs through runSafely2 and gets no
 * accepted flag.
 */
package app.loading

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Message
import android.os.CallbackHandler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import privacy.PrivacySingleChoiceState
import app.support.createWeightedText
import app.util.runSafely2
import ui.factories.LinearLayoutView
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import viewext.setDrawableTop
import viewext.setTypefaceStyle

open class PrivacySingleChoiceCard: BaseCardScreen() {
    lateinit var state: PrivacySingleChoiceState
    
    override val isDismissable: Boolean get() = state.dismissable
    
    /**
     * Pops before notifying, in the same order as the two-button card; the source is the only
     * value that varies.
     */
    private fun reportChoice(source: Int) {
        router.popController(this)
        state.callback?.runSafely2(source, state.payload)
        CallbackHandler.sendMessage(5, state.id, source, state.payload)
    }
    
    override fun dismissView() {
        reportChoice(2)
    }
    
    @SuppressLint("MissingSuperCall")
    override fun handleBack(): Boolean {
        // Returns true below even when the card is not dismissable, so back is swallowed and
        // nothing is sent.
        if (state.dismissable) {
            reportChoice(1)
        }
        return true
    }
    
    override fun handleMessage(msg: Message): Boolean {
        return when(msg.what) {
            // Same handling as the two-button card: the card is popped unless keepOpen is set, and
            // the message is never reported as consumed.
            2 -> {
                if (!state.keepOpen) {
                    router.popController(this)
                }
                false
            }
            // Same id rule as the two-button card: id 0 never matches, and obj must be a
            // PrivacySingleChoiceState.
            9 -> state.id != 0 && (msg.obj as PrivacySingleChoiceState).id == state.id
            else -> super.handleMessage(msg)
        }
    }
    
    override fun populateContent(container: LinearLayoutView) {
        val title = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, title, title.layoutParams)
        title.text = null
        title.gravity = Gravity.CENTER_HORIZONTAL
        title.compoundDrawablePadding = DimenCache.DEFAULT.getIntValue(16)
        title.setDrawableTop(state.icon)
        title.textSize = 18f
        title.setTextColor(0xFF000000.toInt())
        title.setTypefaceStyle(Typeface.BOLD)
        title.setLineSpacing(0f, 1f)
        title.text = state.message
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        LayoutParamsHelper.setVerticalMargins(params, DimenCache.DEFAULT.getIntValue(20))
        title.layoutParams = params
        // The single button goes straight into the card's vertical container, with no row, and
        // fills the card's width at height 50.
        container.createWeightedText {
            text = state.positiveLabel
            setOnClickListener { reportChoice(0) }
        }.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, DimenCache.DEFAULT.getIntValue(50))
    }
}
