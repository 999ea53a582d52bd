/*
 * Shows a two-button choice card configured by a PrivacyChoiceState. The state must be assigned
 * before the card is shown or built, because isDismissable and populateContent read the lateinit
 * field. Every way out goes through reportChoice. The positive button reports action 5. The
 * negative button, a tap outside and a dismissable back press report action 3. Each report also
 * carries a source telling where it came from. The result goes both to the state's callback and to
 * CallbackHandler, together with the state's id and payload.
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
import androidx.core.view.ViewCompat
import privacy.PrivacyChoiceState
import app.support.createWeightedText
import ui.factories.LinearLayoutView
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import viewext.setDrawableTop
import viewext.setTypefaceStyle

open class PrivacyChoiceCard: BaseCardScreen() {
    lateinit var state: PrivacyChoiceState
    
    override val isDismissable: Boolean get() = state.dismissable
    
    /**
     * Pops the card, then notifies. Source is 0 for either button, 1 for back and 2 for a tap
     * outside the card, so a callback can tell a refusal from a dismissal.
     */
    private fun reportChoice(action: Int, source: Int) {
        router.popController(this)
        // Action 5 is the confirming button
        state.callback?.invoke(action == 5, source, state.payload)
        CallbackHandler.sendMessage(action, state.id, source, state.payload)
    }
    
    override fun dismissView() {
        reportChoice(3, 2)
    }
    
    @SuppressLint("MissingSuperCall")
    override fun handleBack(): Boolean {
        // A card that cannot be dismissed still returns true below, so back is swallowed and
        // nothing is reported.
        if (state.dismissable) {
            reportChoice(3, 1)
        }
        return true
    }
    
    override fun handleMessage(msg: Message): Boolean {
        return when(msg.what) {
            // Pops the card unless keepOpen is set, and returns false either way, so this card
            // never marks the message as handled.
            2 -> {
                if (!state.keepOpen) {
                    router.popController(this)
                }
                false
            }
            // Matches only a nonzero id equal to this card's id. obj must be a PrivacyChoiceState or the
            // cast throws.
            7 -> state.id != 0 && (msg.obj as PrivacyChoiceState).id == state.id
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
        // A horizontal row: the positive label comes first and the negative label second, and each
        // is built by createWeightedText.
        val row = ViewFactories.linearLayout(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, row, row.layoutParams)
        row.createWeightedText {
            text = state.positiveLabel
            setOnClickListener { reportChoice(5, 0) }
        }
        row.createWeightedText {
            text = state.negativeLabel
            setOnClickListener { reportChoice(3, 0) }
        }
        // RTL mirrors only the button row, so the positive label is laid out on the right.
        if (state.rtl) {
            ViewCompat.setLayoutDirection(row, ViewCompat.LAYOUT_DIRECTION_RTL)
        }
        row.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, DimenCache.DEFAULT.getIntValue(50))
    }
}
