/*
 * Builds the profile tab. At the top is a white-text table with an account row and an ADSL row.
 * Below it is a scrolling light-grey list with a bound-phone row, a login-devices item and a
 * section of help, customer-service and settings items, and each one pushes a page onto the parent
 * router. Subclasses hook in at two points. createHeader is called after the table is built, and a
 * non-null return moves the list down. onContentReady runs after the phone row is added and before
 * the other items, so anything it adds to the content appears between them. mobileLiveData feeds
 * both the account value and the phone row's value.
 */
package app.devices

import android.graphics.Color
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.arch.observe
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import session.AppSettings
import app.support.alwaysTrue
import app.support.applyRowPadding
import app.support.buildSection
import app.support.createTitleValueRow
import app.support.mobileLiveData
import app.tabs.TabViewController
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.parentRouter
import com.bluelinelabs.conductor.pushController
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.scaledDrawable
import viewext.setDrawableLeft
import viewext.setDrawableRight

abstract class ProfileController : TabViewController() {

    override fun getTitle(): String {
        return "个人中心"
    }

    /**
     * The selected flag picks the "on" icon, otherwise the "off" one.
     */
    override fun getIconRes(selected: Boolean): Int {
        return if (selected) R.drawable.home_profile_on else R.drawable.home_profile_off
    }

    /**
     * Pushes onto the host's parentRouter. When that router is null the tap does nothing.
     */
    private fun openBindScreen(host: ProfileController, view: View) {
        host.parentRouter?.pushController(RebindVerifyPage())
    }

    private fun openDevices(host: ProfileController, view: View) {
        host.parentRouter?.pushController(DevicePage())
    }

    override fun buildContent(overlay: OverlayFrameLayout) {
        val table = ViewFactories.tableLayout(ViewHelper.wrapContext(FactoryUtils.getContext(overlay), 0))
        FactoryUtils.addView(overlay, table, table.layoutParams)
        val dimens = DimenCache.DEFAULT
        // The table gets an explicit 8-unit row padding, while each row below uses the default
        // applyRowPadding.
        table.applyRowPadding(dimens.getIntValue(8))

        val accountRow = ViewFactories.tableRow(ViewHelper.wrapContext(FactoryUtils.getContext(table), 0))
        FactoryUtils.addView(table, accountRow, accountRow.layoutParams)
        accountRow.applyRowPadding()
        val accountLabel = ViewFactory.textView(ViewHelper.wrapContext(FactoryUtils.getContext(accountRow), 0))
        FactoryUtils.addView(accountRow, accountLabel, accountLabel.layoutParams)
        accountLabel.apply {
            text = null
            textSize = 20f
            setTextColor(0xffffffff.toInt())
            text = "账  号"
            layoutParams = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        }
        val accountValue = ViewFactory.textView(ViewHelper.wrapContext(FactoryUtils.getContext(accountRow), 0))
        FactoryUtils.addView(accountRow, accountValue, accountValue.layoutParams)
        accountValue.text = null
        accountValue.textSize = 20f
        accountValue.setTextColor(0xffffffff.toInt())
        // The value text follows UserState.mobileLiveData for as long as this controller is the
        // observing owner.
        accountValue.observe(mobileLiveData, this)
        accountValue.layoutParams = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        accountRow.layoutParams = TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // The ADSL row shows AppSettings.currentUser?.adsl, so with no current user its value text
        // stays null.
        if (alwaysTrue) {
            val adslRow = ViewFactories.tableRow(ViewHelper.wrapContext(FactoryUtils.getContext(table), 0))
            FactoryUtils.addView(table, adslRow, adslRow.layoutParams)
            adslRow.applyRowPadding()
            val adslLabel = ViewFactory.textView(ViewHelper.wrapContext(FactoryUtils.getContext(adslRow), 0))
            FactoryUtils.addView(adslRow, adslLabel, adslLabel.layoutParams)
            adslLabel.apply {
                text = null
                textSize = 20f
                setTextColor(0xffffffff.toInt())
                text = "ADSL"
                layoutParams = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            }
            val adslValue = ViewFactory.textView(ViewHelper.wrapContext(FactoryUtils.getContext(adslRow), 0))
            FactoryUtils.addView(adslRow, adslValue, adslValue.layoutParams)
            adslValue.apply {
                text = null
                textSize = 20f
                setTextColor(0xffffffff.toInt())
                text = AppSettings.currentUser?.adsl
                // Uniform auto-size runs from 16 to 20 sp in 1 sp steps, so the text may shrink
                // from the 20 sp set above down to 16.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    16,
                    20,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
                layoutParams = TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            }
            adslRow.layoutParams = TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // Column index 1 is the value column, and it stretches to take the table's spare
            // width. This is set only inside this block.
            table.setColumnStretchable(1, true)
        }
        // The table starts 15 units from the top, with 30-unit margins on each side.
        table.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = dimens.getIntValue(15)
            LayoutParamsHelper.setHorizontalMargins(this, dimens.getIntValue(30))
        }
        // Called before the scroll view is added, so any view the override adds to the overlay
        // comes before the scroll view in child order. Only whether the result is null is used.
        val header = createHeader(overlay)

        val scroll = ViewFactories.scrollView(ViewHelper.wrapContext(FactoryUtils.getContext(overlay), 0))
        FactoryUtils.addView(overlay, scroll, scroll.layoutParams)
        // With fillViewport the content is stretched to at least the scroll view's height, so the
        // grey background fills the visible area even when the list is short.
        scroll.isFillViewport = true
        val content = ViewFactories.verticalLayout(ViewHelper.wrapContext(FactoryUtils.getContext(scroll), 0))
        FactoryUtils.addView(scroll, content, content.layoutParams)
        ViewHelper.setBackgroundColor(content, 0xfff8f8f8.toInt())
        val horizontalPadding = dimens.getIntValue(15)
        // The two setPadding calls each keep the other pair of edges. The result is 15 on the left
        // and right and 20 on the top and bottom, whichever call runs first.
        content.setPadding(horizontalPadding, content.paddingTop, horizontalPadding, content.paddingBottom)
        val verticalPadding = dimens.getIntValue(20)
        content.setPadding(content.paddingLeft, verticalPadding, content.paddingRight, verticalPadding)

        // The value text observes mobileLiveData with the controller as owner. The row gets the
        // themed press feedback and opens the rebind page.
        content.createTitleValueRow(R.drawable.user_mobile, "绑定手机", null) { row, _, value ->
            value.observe(mobileLiveData, this@ProfileController) { this }
            row.applyClickEffect()
            row.setOnClickListener { openBindScreen(this@ProfileController, it) }
        }
        // Placed here so that a subclass's views land between the phone row and the devices item.
        onContentReady(content)
        content.createMenuItem(R.drawable.profile_devices, "登录设备") { item ->
            item.applyClickEffect()
            item.setOnClickListener { openDevices(this@ProfileController, it) }
        }
        // These three items get their listener from the click classes. Unlike the devices item and
        // the phone row, they do not call applyClickEffect.
        content.buildSection {
            createMenuItem(R.drawable.profile_feedback, "帮助中心", FeedbackClick(this@ProfileController))
            createMenuItem(R.drawable.profile_customer, "我的客服", CustomerServiceClick(this@ProfileController))
            createMenuItem(R.drawable.profile_setup, "设置", SetupClick(this@ProfileController))
        }
        content.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // the list starts lower when a subclass adds a header
        scroll.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            // Worked example: with no header the list starts 100 units from the top, and with a
            // header it starts 160 units from the top.
            topMargin = dimens.getIntValue(if (header == null) 100 else 160)
        }
    }

    protected open fun createHeader(overlay: OverlayFrameLayout): View? {
        return null
    }

    protected open fun onContentReady(content: LinearLayoutView) {

    }

    /**
     * Each of these click classes installs its listener when the menu item is created. If parentRouter
     * returns null, the tap does nothing.
     */
    private inner class FeedbackClick constructor(private val host: ProfileController) :
        (TextView) -> Unit {
        override fun invoke(content: TextView) {
            content.setOnClickListener {
                host.parentRouter?.pushController(HelpCenterPage())
            }
        }
    }

    private inner class CustomerServiceClick constructor(private val host: ProfileController) :
        (TextView) -> Unit {
        override fun invoke(content: TextView) {
            content.setOnClickListener {
                host.parentRouter?.pushController(ContactServicePage())
            }
        }
    }

    private inner class SetupClick constructor(private val host: ProfileController) :
        (TextView) -> Unit {
        override fun invoke(content: TextView) {
            content.setOnClickListener {
                host.parentRouter?.pushController(SettingsController())
            }
        }
    }

    // The shared view helper under the name this screen was written with.
    private object FactoryUtils {
        fun getContext(parent: ViewManager): Context = ViewHelper.getContext(parent)

        fun addView(parent: ViewManager, child: View, params: ViewGroup.LayoutParams?) =
            ViewHelper.addView(parent, child, params)
    }

    protected companion object {
        /**
         * Adds a text view to this layout that is at least 48 units tall. It has a 24-unit icon on
         * the left, a 16-unit "more" arrow on the right and an 8-unit gap. onContentCreated
         * receives the fully styled view before the full-width layout params are assigned, so any
         * layout params the callback sets are overwritten.
         */
        @JvmStatic
        protected fun LinearLayoutView.createMenuItem(
            @DrawableRes icon: Int,
            textContent: CharSequence,
            onContentCreated: (TextView) -> Unit
        ): TextView {
            val item = ViewFactory.textView(ViewHelper.wrapContext(FactoryUtils.getContext(this), 0))
            FactoryUtils.addView(this, item, item.layoutParams)
            return item.apply {
                text = null
                // Inside run, getIntValue reads from DimenCache.DEFAULT, and the four-argument
                // scaledDrawable call goes to the file-level helper below.
                DimenCache.DEFAULT.run {
                    minimumHeight = getIntValue(48)
                    gravity = Gravity.CENTER_VERTICAL
                    compoundDrawablePadding = getIntValue(8)
                    item.setDrawableLeft(scaledDrawable(item.context, icon, getIntValue(24), getIntValue(24)))
                    item.setDrawableRight(
                        scaledDrawable(
                            item.context,
                            R.drawable.more,
                            getIntValue(16),
                            getIntValue(16)
                        )
                    )
                }
                textSize = 16f
                setTextColor(Color.BLACK)
                text = textContent
                onContentCreated.invoke(this)
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
        }
    }

}

/**
 * Forwards to the Context.scaledDrawable extension with the context passed as an argument. This
 * lets it be called where the receiver is a DimenCache.
 */
private fun scaledDrawable(context: Context, @DrawableRes res: Int, w: Int, h: Int) = context.scaledDrawable(res, w, h)

/** 按下时的点击反馈：主题的 selectableItemBackground 作背景 */
private fun View.applyClickEffect() {
    val value = TypedValue()
    // resolveRefs is true, so value.resourceId holds the drawable's resource. If the theme does
    // not define the attribute, the background is left unchanged.
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
        background = ContextCompat.getDrawable(context, value.resourceId)
    }
}
