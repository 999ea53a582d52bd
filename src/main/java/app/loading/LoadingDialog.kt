package app.loading

import android.os.Message
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import ui.factories.LinearLayoutView
import ui.factory.LayoutParamsHelper
import ui.factory.ViewHelper
import ui.style.DimenCache

/**
 * The loading card: a spinner that neither back nor a tap outside closes. Message 8 pushes it,
 * message 1 closes it, and a further 8 while it is shown is consumed here.
 */
class LoadingDialog : BaseCardScreen() {
    override val isDismissable: Boolean get() = false

    override fun populateContent(container: LinearLayoutView) {
        val spinner = ProgressBar(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, spinner, null)
        val size = DimenCache.DEFAULT.getIntValue(48)
        val params = LinearLayout.LayoutParams(size, size)
        params.gravity = Gravity.CENTER_HORIZONTAL
        LayoutParamsHelper.setVerticalMargins(params, DimenCache.DEFAULT.getIntValue(20))
        spinner.layoutParams = params
    }

    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            1 -> {
                router.popController(this)
                true
            }
            8 -> true
            else -> super.handleMessage(msg)
        }
    }
}
