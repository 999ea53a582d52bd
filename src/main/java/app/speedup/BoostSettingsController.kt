/*
 * Builds a bottom panel that guides the user through settings that keep the acceleration service
 * from being stopped, and reports through an injected channel whether the panel was shown.
 * buildContent creates the title, the description, one or two entry rows and a bottom row holding
 * a guide button and a check box. The battery row exists only on API 23 and above when
 * optimizations are not yet ignored. The entry rows leave the controller for system settings or
 * the help page, and the battery request comes back through onActivityResult, which hides that row
 * on success. onAttach and onDestroy share reply, which sends at most one answer and then clears
 * the channel.
 */
package app.speedup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.isIgnoringBatteryOptimizations
import android.os.requestIgnoreBatteryOptimizations
import android.os.startAutostartSettings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.controller.AbsTransitionController
import app.devices.HelpCenterPage
import app.support.applyCheckIcons
import app.support.applyRowPadding
import app.support.createRoundedButton
import app.support.toResultLabel
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.createPushTransaction
import com.bluelinelabs.conductor.startActivityForResult
import coroutine.AppScope
import kotlinx.coroutines.channels.SendChannel
import session.AppLogger
import session.AppSettings
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.scaledDrawable
import ui.style.uniformRadii
import viewext.setDrawableRight
import viewext.setOnRightDrawableClickListener

/** 子项之间留出 [space] 的透明间隔，首尾不留 */
private fun LinearLayout.coerceSetLayoutMargins(space: Int = DimenCache.DEFAULT.getIntValue(10)) =
    applyRowPadding(space)

/**
 * 加速效果设置底部弹窗
 *
 * 整体结构：OverlayFrameLayout → LinearLayout（浅灰圆角面板）→ {TextView（标题栏）, TextView（说明）, 入口行 × N, LinearLayout → {查看指南按钮, CheckBox}}
 *
 * 包含以下内容区域：
 * - 标题栏：「加速效果设置」+ 右侧关闭按钮
 * - 说明文字：为了防止系统自动停止专线加速服务，请按以下指引进行设置：
 * - 入口项：允许后台运行；未忽略电池优化时另有「忽略电池优化」
 * - 底部操作区：「查看指南」按钮 + 「忽略提醒」复选框
 */
class BoostSettingsController :
    AbsTransitionController() {

    /**
     * 行构建器
     *
     * 封装可点击入口行的构建细节。
     */
    private companion object RowBuilder {

        /**
         * 创建可点击入口行
         *
         * 白色圆角 10、左右 padding 10、右侧 more 图标（16×16）、文字 16 黑色、高度 64。
         *
         * @param label 入口文本
         * @param onClick 点击回调
         * @return 创建的 TextView
         */
        private fun LinearLayoutView.createActionRow(
            label: CharSequence,
            onClick: () -> Unit
        ): TextView {
            // The row is built from the receiver's context and added with whatever params the
            // factory gave it. Those params are replaced at the end by full width and the height
            // DimenCache gives for 64.
            val row = BasicViewFactories.textViewFactory().invoke(
                ViewHelper.wrapContext(ViewInternals.getContext(this), 0)
            )
            ViewInternals.addView(this, row, row.layoutParams)
            row.text = null
            val dimens = DimenCache.DEFAULT
            row.background = backgroundDrawable(Color.WHITE, uniformRadii(dimens.getFloatValue(10)), null, null)
            val horizontalPadding = dimens.getIntValue(10)
            row.setPadding(horizontalPadding, row.paddingTop, horizontalPadding, row.paddingBottom)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setDrawableRight(
                scaledDrawable(row.context, R.drawable.more, dimens.getIntValue(16), dimens.getIntValue(16))
            )
            row.textSize = 16f
            row.setTextColor(Color.BLACK)
            row.text = label
            // The click listener calls onClick without arguments, so callers never receive the row
            // view itself.
            row.setOnClickListener { onClick() }
            row.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dimens.getIntValue(64))
            // The row is returned so that a caller can keep a reference, as buildContent does for
            // the battery row.
            return row
        }
    }

    /** 由外部注入的应答通道，附加时回答 true；未显示就销毁时回答 false。只回答一次 */
    var answer: SendChannel<Boolean>? = null

    /** 忽略电池优化行引用，授权成功后通过 GONE 隐藏 */
    private lateinit var batteryStatus: View

    /**
     * 附加时的回调
     *
     * 若 [answer] 尚未回答，则回答 true。
     */
    override fun onAttach(view: View) {
        // Only the first answer is sent, and before super.onAttach runs.
        reply(true)
        super.onAttach(view)
    }

    override fun onDestroy() {
        // This runs on every destroy. If an attach already answered, answer is null and nothing is
        // sent; a controller destroyed without ever attaching sends false.
        reply(false)
        super.onDestroy()
    }

    /**
     * 回答 [answer] 并清空它；发送在协程里等待接收方，不阻塞主线程
     */
    private fun reply(value: Boolean) {
        // Reading and clearing the field before launching makes any second call a no-op. For
        // example, attach followed by destroy sends only true.
        val channel = answer ?: return
        answer = null
        // The send runs inside an IO coroutine, so if the channel cannot take the value yet, only
        // the coroutine suspends and reply returns at once.
        AppScope.launchIo { channel.send(value) }
    }

    /**
     * 页面结果回调
     *
     * 从系统的忽略电池优化请求返回且结果为 RESULT_OK 时，隐藏 batteryStatus 对应行。
     *
     * @param requestCode 请求码，仅响应 14（忽略电池优化请求）
     * @param resultCode 结果码
     * @param data 系统返回的附加数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or a cancelled result leaves the row visible. Only the battery
        // row's click launches request 14, so whenever that code returns, batteryStatus has been
        // assigned.
        val isResultExist = requestCode == 14 &&
                resultCode == Activity.RESULT_OK
        if (isResultExist) {
            batteryStatus.visibility = View.GONE
        }
    }

    /**
     * 构建加速设置内容
     *
     * @param contentContainer 内容容器，由 Base 类在调用 buildContent 前构建
     */
    override fun buildContent(contentContainer: OverlayFrameLayout) {
        // The panel is created from the container's context and attached first. Its final params
        // (full width, wrapped height, bottom gravity) are set at the end of this method.
        val contentPanel = CustomViewFactories.linearLayoutFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(contentContainer), 0)
        )
        ViewInternals.addView(contentContainer, contentPanel, contentPanel.layoutParams)

        val dimens = DimenCache.DEFAULT
        // Two radii are 8 and two are 0, so only one side of the panel is rounded.
        // ServiceValidityController uses the same call for its background.
        contentPanel.background = backgroundDrawable(
            0xFFF8F8F8.toInt(),
            cornerRadii(dimens.getFloatValue(8), dimens.getFloatValue(8), 0f, 0f)
        )
        val panelPadding = dimens.getIntValue(15)
        contentPanel.setPadding(panelPadding, contentPanel.paddingTop, panelPadding, contentPanel.paddingBottom)
        // No argument is passed, so the spacing between the panel's children is the default value
        // for 10.
        contentPanel.coerceSetLayoutMargins()

        val titleView = BasicViewFactories.textViewFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(contentPanel), 0)
        )
        ViewInternals.addView(contentPanel, titleView, titleView.layoutParams)

        titleView.text = null
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 20f
        titleView.setTextColor(Color.BLACK)
        titleView.text = "加速效果设置"
        titleView.setDrawableRight(
            scaledDrawable(
                titleView.context,
                R.drawable.dialog_close,
                dimens.getIntValue(20),
                dimens.getIntValue(20)
            )
        )
        // Only a tap on the right-hand close drawable pops the controller; the rest of the title
        // does not react.
        titleView.setOnRightDrawableClickListener { onCloseClick(it) }
        titleView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dimens.getIntValue(40))

        val descView = BasicViewFactories.textViewFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(contentPanel), 0)
        )
        ViewInternals.addView(contentPanel, descView, descView.layoutParams)

        descView.text = null
        descView.textSize = 16f
        descView.setTextColor(Color.BLACK)
        descView.text = "为了防止系统自动停止专线加速服务，请按以下指引进行设置："
        descView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

        // This entry is added unconditionally. If launching the autostart settings fails, it falls
        // back to the guide.
        contentPanel.createActionRow("允许后台运行") { jumpToAutoStart() }
        // The row is built only on API 23 and above and when battery optimizations are not yet
        // ignored. Otherwise batteryStatus stays unassigned and must not be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !contentPanel.context.isIgnoringBatteryOptimizations()) {
            // The reference is kept so that onActivityResult can hide this row after the user
            // grants the request.
            batteryStatus = contentPanel.createActionRow("忽略电池优化") { openBatterySettings() }
        }

        val buttonRow = ViewFactories.linearLayoutFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(contentPanel), 0)
        )
        ViewInternals.addView(contentPanel, buttonRow, buttonRow.layoutParams)

        val rowPadding = dimens.getIntValue(10)
        buttonRow.setPadding(rowPadding, buttonRow.paddingTop, rowPadding, buttonRow.paddingBottom)
        // Spacing here is the value for 30 instead of the default, which separates the guide
        // button from the check box.
        buttonRow.coerceSetLayoutMargins(dimens.getIntValue(30))
        val guideButton = buttonRow.createRoundedButton(
            dimens.getFloatValue(24)
        ) { btn ->
            btn.textSize = 20f
            btn.text = "查看指南"
            btn.setOnClickListener { openGuide() }
        }

        // With a width of 0 and a weight of 1, the button's width comes from the row's leftover
        // space rather than from its text.
        val guideParams = LinearLayout.LayoutParams(0, dimens.getIntValue(48))
        guideParams.weight = 1f
        guideButton.layoutParams = guideParams

        val checkBox = BasicViewFactories.checkBoxFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(buttonRow), 0)
        )
        ViewInternals.addView(buttonRow, checkBox, checkBox.layoutParams)

        checkBox.text = null
        checkBox.isChecked = false
        checkBox.gravity = Gravity.CENTER_VERTICAL
        checkBox.applyCheckIcons()
        ViewHelper.setDrawablePadding(checkBox, dimens.getIntValue(10))
        checkBox.setTextColor(Color.BLACK)
        checkBox.textSize = 16f
        checkBox.text = "忽略提醒"
        // The stored value is applied before the listener is registered, so restoring skipDaily
        // does not trigger a write back into AppSettings.
        checkBox.isChecked = AppSettings.skipDaily
        checkBox.setOnCheckedChangeListener { button, isChecked ->
            onIgnoreCheckedChanged(button, isChecked)
        }
        val checkBoxParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        checkBoxParams.gravity = Gravity.CENTER_VERTICAL
        checkBox.layoutParams = checkBoxParams

        val buttonRowParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // The bottom margin of 15 keeps the button row off the panel's lower edge.
        buttonRowParams.bottomMargin = dimens.getIntValue(15)
        buttonRow.layoutParams = buttonRowParams

        val panelParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Bottom gravity pins the panel to the bottom of the overlay container.
        panelParams.gravity = Gravity.BOTTOM
        contentPanel.layoutParams = panelParams
    }

    /**
     * 跳转到自启动页面
     *
     * 记录跳转结果日志；跳转失败时改为打开指南页面。
     */
    private fun jumpToAutoStart() {
        val hostActivity = activity
        // A missing activity counts as failure, just like a failed launch. Both fall back to the
        // guide.
        val hasAutoStart = hostActivity != null && hostActivity.startAutostartSettings()
        // Each tap logs once. toResultLabel turns the boolean into the success or failure wording,
        // and the log tag comes from getClassTag.
        AppLogger.log(getClassTag(), "跳转自启动页面${hasAutoStart.toResultLabel()}")
        if (!hasAutoStart) {
            openGuide()
        }
    }

    /**
     * 打开指南页面，推入 [HelpCenterPage]
     */
    private fun openGuide() {
        // A new HelpCenterPage is pushed on every call. This is reached from the guide button and
        // from a failed autostart jump.
        createPushTransaction(HelpCenterPage())
    }

    /**
     * 打开系统电池优化忽略请求流程
     *
     * 以请求码 14 启动，结果在 [onActivityResult] 中处理。
     */
    private fun openBatterySettings() {
        val hostActivity = activity
        // Request code 14 must match the check in onActivityResult; if either is changed alone,
        // the battery row is no longer hidden.
        hostActivity?.let {
            // With no activity nothing is launched and no result comes back.
            it.requestIgnoreBatteryOptimizations.let { intent: Intent ->
                this.startActivityForResult(14, intent)
            }
        }
    }

    // region 点击处理

    /**
     * 关闭按钮点击事件
     *
     * @param view 被点击的关闭按钮视图
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        // Closing simply pops this controller, which eventually leads to onDestroy and its reply
        // call.
        popController()
    }

    /**
     * 复选框状态变化回调
     *
     * 当用户切换「忽略提醒」复选框时，将对应状态写入设置。
     *
     * @param compoundButton 复选框视图
     * @param isChecked 复选框是否被选中
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onIgnoreCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        // Every toggle is written to AppSettings immediately, with no confirmation step.
        AppSettings.skipDaily = isChecked
    }

    // endregion
}
