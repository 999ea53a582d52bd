package app.loading

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Message
import android.text.Layout
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.arch.LiveDataUtils
import androidx.lifecycle.MutableLiveData
import androidx.update.AppUpdater
import androidx.update.CheckResponse
import androidx.update.CheckResult
import app.packages.canRequestInstalls
import app.support.DialogHelper
import app.support.createRoundedButton
import app.text.appendLineBreak
import app.text.build
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.i_2
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factories.ViewLayoutHelper
import ui.factory.LayoutParamsHelper
import ui.factory.ViewHelper
import ui.factory.WidgetFactories
import ui.metrics.NavigationBarHelper
import ui.style.DimenCache

class UpdateDialogController : BaseCardScreen() {

    private companion object UpdateStates {

        enum class UpdateState { Idle, Updating, Error }
    }

    /**
     * Read by buildNewVersionText and applyUpdate; must be set before the view is built, or
     * lateinit access throws.
     */
    lateinit var response: CheckResponse
    /**
     * While true, isDismissable is false.
     */
    private var locked: Boolean = false
    /**
     * Starts Idle, so the card first shows the new-version text.
     */
    private val state = MutableLiveData<UpdateState>(UpdateState.Idle)

    private fun applyUpdate(context: Context) {
        // Resetting to Idle swaps a shown failure text back to the version text before the update
        // is retried.
        state.value = UpdateState.Idle
        AppUpdater.apply(context, response, false)
    }

    private fun buildNewVersionText() = build {
        withSpan("发现新版本可供更新\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        val dimen_ = DimenCache.DEFAULT
        setAbsoluteSize(dimen_.getIntValue(18), false)
        appendLineBreak(dimen_.getIntValue(10))
        withSpan("（v${response.versionName}）\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendLineBreak(dimen_.getIntValue(18))
        withSpan(response.updates)
    }

    private fun buildFailureText() = build {
        withSpan("更新失败\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        val dimen_ = DimenCache.DEFAULT
        setAbsoluteSize(dimen_.getIntValue(18), false)
        appendLineBreak(dimen_.getIntValue(16))
        withSpan("1. 请检查网络是否断开了连接?\n" +
                "2. 请检查应用安装权限是否打开?\n" +
                "3. 安装过程请不要离开应用;\n")
        appendLineBreak(dimen_.getIntValue(35))
        withSpan("如果问题任然无法解决请联系我们\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendLineBreak(dimen_.getIntValue(20))
        withSpan("客服QQ：123456789")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendNewLine()
    }

    /**
     * Returns true for the three handled codes; any other code goes to super.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {

            // download finished, arg1 == 1 on success
            407876322 -> {
                // A non-CheckResponse obj becomes null here.
                val response = msg.obj as? CheckResponse
                val context = i_2.m(this)
                val needForceUpdate = AppUpdater.needForceUpdate(context, response)
                // Only arg1 == 1 counts as success; any other value, including 0, is a failure.
                val success = msg.arg1 == 1
                // State is set before any dialog, so the card behind it already shows the failure
                // text.
                state.value = if (success) UpdateState.Idle else UpdateState.Error
                if (!success) {
                    // A forced update offers only an exit button after a failed download.
                    if (needForceUpdate) {
                        DialogHelper.showRequestDialog(
                            5, null,
                            content = DialogHelper.buildTitledMessage(title = "", message = "安装包下载失败"),
                            data = 1,
                            yesText = "退 出"
                        )
                    } else {
                        // From API 26 installing an APK needs the per-app unknown-sources
                        // permission, so that case gets a dialog leading to settings; below 26 the
                        // check is skipped.
                        if (Build.VERSION.SDK_INT >= 26 && !context.canRequestInstalls()) {
                            DialogHelper.showUpdateRequestDialog(
                                4, null,
                                content = DialogHelper.buildTitledMessage(title = "", message = "当前未允许安装未知来源权限, " +
                                        "无法安装更新, 请在权限设置页允许使用该权限"),
                                response = response,
                                yesText = "马 上 设 置",
                                noText = "取 消"
                            )
                        } else {
                            DialogHelper.showRequestDialog(
                                0, null,
                                content = DialogHelper.buildTitledMessage(title = "", message = "安装包下载失败")
                            )
                        }
                    }
                }
                return true
            }

            // the update is being applied
            -1693447805 -> {
                state.value = UpdateState.Updating
                return true
            }

            // update check finished, arg1 holds the CheckResult code
            1899230341 -> {
                val response = msg.obj as? CheckResponse
                val context = i_2.m(this)
                val needForceUpdate = AppUpdater.needForceUpdate(context, response)
                val result = CheckResult.valueOfCode(msg.arg1)
                when (result) {
                    // Returns early, so the state is left unchanged while the download runs.
                    CheckResult.Downloading -> {
                        DialogHelper.showDialogMessage("正在下载,请稍候...")
                        return true
                    }

                    CheckResult.CannotWrite -> {
                        i_2.l(
                            this,
                            if (needForceUpdate) 3 else 2,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    CheckResult.CannotInstall -> {
                        // This takes AppUpdater.lastCheckResponse, not msg.obj; a forced update
                        // labels the dismiss button as exit instead of cancel.
                        DialogHelper.showUpdateRequestDialog(
                            4, null,
                            content = DialogHelper.buildTitledMessage(title = "", message = "当前未允许安装未知来源权限, " +
                                    "无法安装更新, 请在权限设置页允许使用该权限"),
                            response = AppUpdater.lastCheckResponse,
                            yesText = "马 上 设 置",
                            noText = if (needForceUpdate) "退 出" else "取 消"
                        )
                    }

                    CheckResult.NewUpdate,
                    CheckResult.ForceUpdate -> { }

                    // Every integrity-check failure of the package gets the same message.
                    CheckResult.InvalidFile,
                    CheckResult.InvalidFileMd5,
                    CheckResult.InvalidFileName,
                    CheckResult.InvalidFileSize,
                    CheckResult.InvalidFileUrl,
                    CheckResult.InvalidFileVersionCode,
                    CheckResult.InvalidPackageName -> {
                        DialogHelper.showRequestDialog(
                            0, null,
                            content = DialogHelper.buildTitledMessage(title = "更新失败",
                                message = "升级包校验有误，请切换网络或稍后重试")
                        )
                    }

                    else -> if (msg.arg2 == 1)
                        // These four outcomes are only reported when arg2 is 1; with any other
                        // arg2 they pass without a dialog.
                        when (result) {
                            CheckResult.NoNetwork -> {
                                DialogHelper.showRequestDialog(
                                    0, null,
                                    content = DialogHelper.buildTitledMessage(
                                        title = "",
                                        message = "网络不通，请检查网络"
                                    )
                                )
                            }

                            CheckResult.Timeout -> {
                                DialogHelper.showRequestDialog(
                                    0, null,
                                    content = DialogHelper.buildTitledMessage(
                                        title = "",
                                        message = "暂时无法连接，请稍后重试"
                                    )
                                )
                            }

                            CheckResult.NullResponse -> {
                                DialogHelper.showRequestDialog(
                                    0, null,
                                    content = DialogHelper.buildTitledMessage(
                                        title = "检查更新失败",
                                        message = "服务器异常，请联系管理员"
                                    )
                                )
                            }

                            CheckResult.NoUpdate -> {
                                DialogHelper.showRequestDialog(
                                    0, null,
                                    content = DialogHelper.buildTitledMessage(
                                        title = "",
                                        message = "已是最新版本"
                                    )
                                )
                            }

                            else -> { }
                        }
                }
                state.value = UpdateState.Error
                return true
            }
            else -> return super.handleMessage(msg)
        }
    }

    override fun onViewAttached(view: View) {
        super.onViewAttached(view)
        // Registered while attached; onViewDetached detaches before calling super, the reverse
        // order.
        AppUpdater.attach(this)
    }

    override fun buildContent(parent: OverlayFrameLayout) {
        val cardLayout = ViewFactories.getFrameLayout()
            .invoke(ViewHelper.wrapContext(ViewLayoutHelper.getContext(parent), 0))
        ViewLayoutHelper.addView(parent, cardLayout, cardLayout.layoutParams)
        cardLayout.setBackgroundResource(R.drawable.bkg_update_dialog)
        // A clickable card consumes touches itself rather than passing them to the parent overlay.
        cardLayout.isClickable = true

        val textView = WidgetFactories.getTextView()
            .invoke(ViewHelper.wrapContext(ViewLayoutHelper.getContext(cardLayout), 0))
        ViewLayoutHelper.addView(cardLayout, textView, textView.layoutParams)
        val dimen_ = DimenCache.DEFAULT
        with (textView) {
            // Left empty here; the state observer fills it.
            text = null
            textSize = 14f
            setTextColor(Color.BLACK)
            // Re-renders the text on every state change: Error shows the failure text, Idle and
            // Updating show the version text.
            LiveDataUtils.observe(this, state, this@UpdateDialogController) {
                when (it) {
                    UpdateState.Error -> buildFailureText()
                    else -> buildNewVersionText()
                }
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dimen_.getIntValue(66)
                leftMargin = dimen_.getIntValue(44)
                rightMargin = dimen_.getIntValue(25)
                // The large bottom margin keeps the text clear of the button pinned to the card's
                // bottom.
                bottomMargin = dimen_.getIntValue(100)
            }
        }

        val button = cardLayout.createRoundedButton {
            text = "升级最新版"
            setOnClickListener { applyUpdate(it.context) }
        }

        // The button height follows NavigationBarHelper.getHeight() rather than a dimen value.
        val buttonHeight = NavigationBarHelper.getHeight()
        button.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, buttonHeight).apply {
            gravity = Gravity.BOTTOM
            // setMargin sets all four sides to 20 first, so bottomMargin must come after it to end
            // up 25.
            LayoutParamsHelper.setMargin(this, dimen_.getIntValue(20))
            bottomMargin = dimen_.getIntValue(25)
        }

        // Assigned after the children are added; the card is centred vertically with a margin of
        // 45 on every side.
        cardLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            LayoutParamsHelper.setMargin(this, dimen_.getIntValue(45))
        }
    }

    override val isDismissable: Boolean
        get() = !locked

    override fun onViewDetached(view: View) {
        AppUpdater.detach(this)
        super.onViewDetached(view)
    }

    fun setLocked(newLocked: Boolean) {
        locked = newLocked
    }

}
