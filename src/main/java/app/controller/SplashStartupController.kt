/*
 * Concrete startup screen that draws a logo centred near the top, a full-width slogan image below
 * it and a bold white welcome line pinned to the bottom. Every size and margin goes through
 * DimenCache.DEFAULT. The timed switch to the next screen comes from AbsStartupController.
 */
package app.controller

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import cn.xczx.wojiasu.R
import ui.factories.OverlayFrameLayout
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import viewext.setTypefaceStyle

class SplashStartupController : AbsStartupController() {
    override fun buildContent(o: OverlayFrameLayout) {
        //Logo.
        val logoView = ViewFactory.imageView(ViewHelper.wrapContext(ViewHelper.getContext(o), 0))
        ViewHelper.addView(o, logoView, logoView.layoutParams)
        logoView.setImageDrawable(null)
        logoView.setImageResource(R.drawable.logo_startup)
        // Each view's layout params are assigned after addView, replacing the ones passed there,
        // so these values are the ones the frame lays out.
        logoView.layoutParams = FrameLayout.LayoutParams(DimenCache.DEFAULT.getIntValue(74), DimenCache.DEFAULT.getIntValue(100)).apply {
            gravity = Gravity.CENTER_HORIZONTAL; topMargin = DimenCache.DEFAULT.getIntValue(44)
        }
        //Slogan.
        val sloganView = ViewFactory.imageView(ViewHelper.wrapContext(ViewHelper.getContext(o), 0))
        ViewHelper.addView(o, sloganView, sloganView.layoutParams)
        sloganView.setImageDrawable(null)
        // Adjusting bounds lets the WRAP_CONTENT height follow the image's aspect ratio across the
        // full width less the horizontal margins.
        sloganView.adjustViewBounds = true
        sloganView.setImageResource(R.drawable.slogan_startup)
        sloganView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            // The logo spans 44 to 44 + 100 = 144 in the values given to DimenCache, so a 190 top
            // margin starts the slogan below it.
            LayoutParamsHelper.setHorizontalMargins(this, DimenCache.DEFAULT.getIntValue(15)); topMargin = DimenCache.DEFAULT.getIntValue(190)
        }
        //Welcome text.
        val welcomeView = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(o), 0))
        ViewHelper.addView(o, welcomeView, welcomeView.layoutParams)
        welcomeView.text = null
        welcomeView.textSize = 20f; welcomeView.setTextColor(Color.WHITE)
        welcomeView.setTypefaceStyle(Typeface.BOLD)
        // The welcome text is a literal here, not a string resource.
        welcomeView.text = "欢迎使用蓝湾网络"
        welcomeView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL; bottomMargin = DimenCache.DEFAULT.getIntValue(50)
        }
    }
}
