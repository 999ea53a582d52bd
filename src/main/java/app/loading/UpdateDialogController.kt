/*
 * Shows an app-update card whose text follows the update messages from AppUpdater. While the view
 * is attached, the controller is registered with AppUpdater. handleMessage turns check,
 * download-start and download-finish messages into a new value of the state live data. For
 * failures it also picks a dialog, based on the forced-update flag and the install permission. The
 * text view observes that state, so Error swaps in failure guidance while Idle and Updating keep
 * the version notes from response. The button calls applyUpdate, which resets the state and hands
 * response to AppUpdater.apply.
 */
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
import androidx.arch.observe
import androidx.lifecycle.MutableLiveData
import androidx.update.AppUpdater
import androidx.update.CheckResponse
import androidx.update.CheckResult
import app.packages.canRequestInstalls
import app.support.buildTitledMessage
import app.support.showConfirmDialog
import app.support.showDialogMessage
import app.support.showRequestDialog
import app.support.createRoundedButton
import app.text.appendLineBreak
import app.text.build
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.requestMissingPermissions
import com.bluelinelabs.conductor.requireActivity
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewHelper
import ui.factory.ViewFactory
import ui.style.DimenCache
import ui.style.Dimens

/**
 * Card screen whose whole body is built in buildContent. Dismissal is controlled by locked.
 */
class UpdateDialogController : BaseCardScreen() {

    /**
     * The companion is private, so the three states are visible only inside this controller.
     */
    private companion object UpdateStates {

        enum class UpdateState { Idle, Updating, Error }
    }

    /**
     * Must be assigned before buildContent runs or the button is pressed, because the new-version
     * text and applyUpdate both read it and an unassigned lateinit throws. handleMessage uses the
     * response carried by each message instead.
     */
    lateinit var response: CheckResponse
    /**
     * When true, isDismissable returns false, so the card cannot be dismissed.
     */
    var locked: Boolean = false
    /**
     * Starts at Idle, so the first render shows the new-version text. handleMessage and
     * applyUpdate are its only writers, and the text view in buildContent observes it.
     */
    private val state = MutableLiveData<UpdateState>(UpdateState.Idle)

    /**
     * Resets to Idle before starting, so an earlier failure text gives way to the version notes at
     * once. Later progress comes back through handleMessage.
     */
    private fun applyUpdate(context: Context) {
        state.value = UpdateState.Idle
        AppUpdater.apply(context, response, false)
    }

    /**
     * Builds a headline, a spacer of DimenCache value 10, the version name in parentheses, a
     * spacer of value 18, then the update notes from response. The notes come last, with no
     * alignment call after them.
     */
    private fun buildNewVersionText() = build {
        append("发现新版本可供更新\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        val dimen_ = DimenCache.DEFAULT
        setAbsoluteSize(dimen_.getIntValue(18), false)
        appendLineBreak(dimen_.getIntValue(10))
        append("（v${response.versionName}）\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendLineBreak(dimen_.getIntValue(18))
        append(response.updates)
    }

    /**
     * Text for the Error state: a headline, three checklist lines, a contact line and a trailing
     * new line, separated by spacers of DimenCache values 16, 35 and 20.
     */
    private fun buildFailureText() = build {
        append("更新失败\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        val dimen_ = DimenCache.DEFAULT
        setAbsoluteSize(dimen_.getIntValue(18), false)
        appendLineBreak(dimen_.getIntValue(16))
        append("1. 请检查网络是否断开了连接?\n" +
                "2. 请检查应用安装权限是否打开?\n" +
                "3. 安装过程请不要离开应用;\n")
        appendLineBreak(dimen_.getIntValue(35))
        append("如果问题任然无法解决请联系我们\n")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendLineBreak(dimen_.getIntValue(20))
        append("客服QQ：123456789")
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendNewLine()
    }

    /**
     * Handles AppUpdater's three message kinds and passes any other what to super. Every handled
     * branch returns true.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {

            // download finished, arg1 == 1 on success
            AppUpdater.MSG_FINISH_DOWNLOADING_APK -> {
                // as? yields null instead of throwing if obj is missing or of another type, and
                // needForceUpdate receives that value as is.
                val response = msg.obj as? CheckResponse
                val context = requireActivity()
                val needForceUpdate = AppUpdater.needForceUpdate(context, response)
                val success = msg.arg1 == 1
                // On failure the card switches to the failure text first, then at most one dialog
                // explains why.
                state.value = if (success) UpdateState.Idle else UpdateState.Error
                if (!success) {
                    // A forced update gets only an exit-labelled dialog (id 5, extra 1), and no
                    // install-permission prompt is shown.
                    if (needForceUpdate) {
                        showRequestDialog(
                            5, null,
                            content = buildTitledMessage(title = "", message = "安装包下载失败"),
                            extra = 1,
                            confirm = "退 出"
                        )
                    } else {
                        // The unknown-source install check runs only from API 26 (O) up, so older
                        // versions go straight to the generic failure dialog. Dialog 4 carries
                        // this message's response as extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.canRequestInstalls) {
                            showConfirmDialog(
                                4, null,
                                content = buildTitledMessage(title = "", message = "当前未允许安装未知来源权限, " +
                                        "无法安装更新, 请在权限设置页允许使用该权限"),
                                extra = response,
                                confirm = "马 上 设 置",
                                cancel = "取 消"
                            )
                        } else {
                            showRequestDialog(
                                0, null,
                                content = buildTitledMessage(title = "", message = "安装包下载失败")
                            )
                        }
                    }
                }
                return true
            }

            // the update is being applied
            AppUpdater.MSG_START_DOWNLOADING_APK -> {
                // Changes state only. The observed text stays the new-version text, since only
                // Error changes it.
                state.value = UpdateState.Updating
                return true
            }

            // update check finished, arg1 holds the CheckResult code
            AppUpdater.MSG_CHECK_UPDATE_RESULT -> {
                val response = msg.obj as? CheckResponse
                val context = requireActivity()
                val needForceUpdate = AppUpdater.needForceUpdate(context, response)
                // arg1 is decoded into a CheckResult. Branches that return early leave state
                // untouched.
                val result = CheckResult.valueOfCode(msg.arg1)
                when (result) {
                    // Returns before the Error assignment at the end, so a download in progress
                    // keeps the current state and text.
                    CheckResult.Downloading -> {
                        showDialogMessage("正在下载,请稍候...")
                        return true
                    }

                    CheckResult.CannotWrite -> {
                        // The request code differs between forced (3) and optional (2) updates.
                        // Both storage permissions are requested together.
                        requestMissingPermissions(
                            if (needForceUpdate) 3 else 2,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    CheckResult.CannotInstall -> {
                        // Unlike the finish branch, the extra here is
                        // AppUpdater.lastCheckResponse, not the message's response. The cancel
                        // label becomes an exit label for forced updates, and no API-level check
                        // is made in this branch.
                        showConfirmDialog(
                            4, null,
                            content = buildTitledMessage(title = "", message = "当前未允许安装未知来源权限, " +
                                    "无法安装更新, 请在权限设置页允许使用该权限"),
                            extra = AppUpdater.lastCheckResponse,
                            confirm = "马 上 设 置",
                            cancel = if (needForceUpdate) "退 出" else "取 消"
                        )
                    }

                    // The card already shows the new version; a repeated check leaves it so.
                    CheckResult.NewUpdate,
                    CheckResult.ForceUpdate -> return true

                    // All seven invalid-file results share one verification-failed dialog, shown
                    // whatever arg2 holds.
                    CheckResult.InvalidFile,
                    CheckResult.InvalidFileMd5,
                    CheckResult.InvalidFileName,
                    CheckResult.InvalidFileSize,
                    CheckResult.InvalidFileUrl,
                    CheckResult.InvalidFileVersionCode,
                    CheckResult.InvalidPackageName -> {
                        showRequestDialog(
                            0, null,
                            content = buildTitledMessage(title = "更新失败",
                                message = "升级包校验有误，请切换网络或稍后重试")
                        )
                    }

                    else -> if (msg.arg2 == 1)
                        // Only arg2 == 1 shows these dialogs. With any other arg2 these results
                        // show nothing but still fall through to the Error assignment below.
                        when (result) {
                            CheckResult.NoNetwork -> {
                                showRequestDialog(
                                    0, null,
                                    content = buildTitledMessage(
                                        title = "",
                                        message = "网络不通，请检查网络"
                                    )
                                )
                            }

                            CheckResult.Timeout -> {
                                showRequestDialog(
                                    0, null,
                                    content = buildTitledMessage(
                                        title = "",
                                        message = "暂时无法连接，请稍后重试"
                                    )
                                )
                            }

                            CheckResult.NullResponse -> {
                                showRequestDialog(
                                    0, null,
                                    content = buildTitledMessage(
                                        title = "检查更新失败",
                                        message = "服务器异常，请联系管理员"
                                    )
                                )
                            }

                            // NoUpdate also reaches the Error assignment after its dialog, so the
                            // card text switches to the failure text.
                            CheckResult.NoUpdate -> {
                                showRequestDialog(
                                    0, null,
                                    content = buildTitledMessage(
                                        title = "",
                                        message = "已是最新版本"
                                    )
                                )
                            }

                            else -> { }
                        }
                }
                // Reached by CannotWrite, CannotInstall, the invalid-file results and every other
                // result not returned above. For example, Timeout with arg2 == 0 shows no dialog
                // yet still switches the card to the failure text.
                state.value = UpdateState.Error
                return true
            }
            else -> return super.handleMessage(msg)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Registered while attached; onDetach detaches before calling super, the reverse
        // order.
        AppUpdater.attach(this)
    }

    override fun buildContent(parent: OverlayFrameLayout) {
        // The card frame uses a wrapped copy (argument 0) of the parent's context. It is added
        // with its initial layout params, which are replaced at the end of this method.
        val cardLayout = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(parent), 0))
        ViewHelper.addView(parent, cardLayout, cardLayout.layoutParams)
        cardLayout.setBackgroundResource(R.drawable.bkg_update_dialog)
        // Because it is clickable, the card consumes touches on itself, so they do not pass to the
        // overlay behind it.
        cardLayout.isClickable = true

        val textView = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(cardLayout), 0))
        ViewHelper.addView(cardLayout, textView, textView.layoutParams)
        val dimen_ = DimenCache.DEFAULT
        with (textView) {
            text = null
            textSize = 14f
            setTextColor(Color.BLACK)
            // The block receives the state as this. It maps Error to the failure text and Idle or
            // Updating to the new-version text, and the observation is bound to this controller.
            observe(state, this@UpdateDialogController) {
                when (this) {
                    UpdateState.Error -> buildFailureText()
                    else -> buildNewVersionText()
                }
            }
            // The 100 bottom margin leaves space below the text, because the button is placed at
            // the bottom of the same frame.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dimen_.getIntValue(66)
                leftMargin = dimen_.getIntValue(44)
                rightMargin = dimen_.getIntValue(25)
                bottomMargin = dimen_.getIntValue(100)
            }
        }

        // The click goes through applyUpdate with the clicked view's context.
        val button = cardLayout.createRoundedButton {
            text = "升级最新版"
            setOnClickListener { applyUpdate(it.context) }
        }

        // The button height follows Dimens.buttonHeight() rather than a dimen value.
        val buttonHeight = Dimens.buttonHeight()
        // The button spans the full width minus its side margins and is anchored to the card's
        // bottom edge.
        button.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, buttonHeight).apply {
            gravity = Gravity.BOTTOM
            // setAllMargins sets all four sides to 20 first, so bottomMargin must come after it to end
            // up 25.
            LayoutParamsHelper.setAllMargins(this, dimen_.getIntValue(20))
            bottomMargin = dimen_.getIntValue(25)
        }

        // Full-width card, centred vertically, with 45 on every side. Its wrap-content height
        // follows the taller of the text view and the button, each including its margins.
        cardLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            LayoutParamsHelper.setAllMargins(this, dimen_.getIntValue(45))
        }
    }

    /**
     * Reads locked on every query, so changing it takes effect without rebuilding the view.
     */
    override val isDismissable: Boolean
        get() = !locked

    override fun onDetach(view: View) {
        AppUpdater.detach(this)
        super.onDetach(view)
    }

}
