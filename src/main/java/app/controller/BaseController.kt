/*
 * Shared base for screens. It builds a root frame with background flagSet and lets subclasses fill
 * it through buildContent. It routes handler messages by their what code to three overridable
 * hooks, each reporting whether it consumed the message.
 */
package app.controller

import android.content.Context
import android.os.Message
import android.view.View
import bitmap.flagSet
import com.bluelinelabs.conductor.BaseViewController
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewHelper

abstract class BaseController protected constructor() : BaseViewController() {

    override fun createView(
        context: Context, args: android.os.Bundle?): View {
        val root = ViewFactories.frameLayout(ViewHelper.wrapContext(context, 0))
        ViewHelper.setBackgroundColor(root, flagSet)
        // A clickable root consumes taps so they do not fall through to screens stacked beneath
        // it.
        root.isClickable = true
        buildContent(root)
        return root
    }

    /**
     * Builds the screen inside the root frame.
     */
    protected open fun buildContent(o: OverlayFrameLayout) {}

    override fun requestPermissionsAgain(
        requestCode: Int, permissions: Array<String>) {
    }

    override fun handleMessage(msg: Message): Boolean {
        // Codes 3, 4 and 5 go to the primary, secondary and tertiary hooks with arg1, arg2 and
        // obj; any other code returns false as unhandled.
        return when (msg.what) {
            3 -> onPrimaryMessage(msg.arg1, msg.arg2, msg.obj)
            4 -> onSecondaryMessage(msg.arg1, msg.arg2, msg.obj)
            5 -> onTertiaryMessage(msg.arg1, msg.arg2, msg.obj)
            else -> false
        }
    }

    protected open fun onPrimaryMessage(
        request: Int, code: Int, extra: Any?): Boolean {
        return false
    }

    protected open fun onSecondaryMessage(
        request: Int, index: Int, extra: Any?): Boolean {
        return false
    }

    protected open fun onTertiaryMessage(
        request: Int, code: Int, extra: Any?): Boolean {
        return false
    }
}
