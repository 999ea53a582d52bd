/*
 * Hosts the app's Conductor screens and works as the hub for app-wide messages. The primary router
 * starts at SplashStartupController. The secondary router, rooted at a ToastController, carries
 * overlays such as update, loading and privacy dialogs. onHandleMessage dispatches on msg.what:
 * session expiry, logout and restart, update-check results from AppUpdater, and follow-up actions
 * keyed by arg1. Update results drive a chain that spans permission requests (codes 2 to 4), the
 * unknown-sources settings screen and confirm dialogs (ids 1, 4, 5 and 6). Font scaling is fixed
 * on configuration changes, and an update check runs on every resume.
 */
package com.xc.nsla.act

import android.app.ConductorActivity
import android.app.startActivityForResultSafely
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.os.permissionManager
import androidx.update.AppUpdater
import androidx.update.CheckResponse
import androidx.update.CheckResult
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.pushController
import com.bluelinelabs.conductor.setRoot
import app.controller.SplashStartupController
import window.insets.buildInsets
import intents.startActivitySafely
import app.loading.LoadingDialog
import app.loading.PrivacyChoiceCard
import app.loading.PrivacySingleChoiceCard
import app.loading.ToastController
import app.loading.UpdateDialogController
import app.net.SessionCallback
import app.net.WebApi
import okhttp3.ResponseBody
import privacy.PrivacyChoiceState
import privacy.PrivacySingleChoiceState
import session.AppLogger
import session.VpnSession
import settings.SettingsIntents
import ui.style.setFontScale
import ui.style.setFontWeightAdjustment
import app.support.buildTitledMessage
import app.support.checkForUpdate
import app.support.exitApp
import app.support.logoutAndNavigate
import app.support.makeDialIntent
import app.support.showConfirmDialog
import app.support.showRequestDialog
import transition.createPopEnter

/**
 * 主 Activity。
 *
 * 应用的主交互入口，承载主要界面与用户操作的逻辑调度。
 */
class MainActivity : ConductorActivity() {
    /**
     * Constant, so isSecondaryPopAllowed() always returns true.
     */
    private val showBackButton = true

    private var updateRunning = false

    override fun createRootController(): Controller {
        return SplashStartupController()
    }

    override fun shouldApplyConfiguration(newConfig: Configuration): Boolean {
        // `or` runs both setters, so the font weight is fixed even when the scale changed.
        return newConfig.setFontScale(1.0f) or newConfig.setFontWeightAdjustment(400)
    }

    override fun canFinishOnBack(): Boolean {
        return updateRunning
    }

    private fun restart() {
        logoutAndNavigate(primaryRouter, this)
    }

    /**
     * A listed branch returns true when it consumes the message, and unlisted codes go to the base
     * class. Codes 3, 4 and 5 return whatever their helper reports, so a false from them is not
     * passed on to super.
     */
    override fun onHandleMessage(msg: Message): Boolean {
        val result = when (msg.what) {
            2 -> {
                // Performs the same navigation as restart() without contacting the server, then
                // shows the expiry notice over the new screen.
                logoutAndNavigate(primaryRouter, this)
                showRequestDialog(
                    0,
                    null,
                    buildTitledMessage(
                        "提示",
                        "您的登录已过期,请重新登录"
                    )
                )
                true
            }

            AppUpdater.MSG_CHECK_UPDATE_RESULT -> {
                // The safe cast turns a missing or foreign obj into null. forceUpdate is computed
                // once here and then decides three things below: the dialog lock, the permission
                // request code and the cancel label.
                val response = msg.obj as? CheckResponse
                val forceUpdate = AppUpdater.needForceUpdate(this, response)
                when (CheckResult.valueOfCode(msg.arg1)) {
                    CheckResult.NewUpdate, CheckResult.ForceUpdate -> {
                        // The dialog needs a response to show; without one nothing is pushed.
                        if (response != null) secondaryRouter.pushController(
                            UpdateDialogController().apply {
                                this.response = response
                                locked = forceUpdate
                            }, createPopEnter()
                        )
                    }

                    CheckResult.NoUpdate -> {
                        // NoUpdate, NoNetwork, Timeout and NullResponse show a dialog only when
                        // arg2 is 1 and stay silent otherwise. Downloading, CannotInstall and the
                        // invalid-package results show theirs regardless of arg2.
                        if (msg.arg2 == 1) showRequestDialog(
                            0,
                            null,
                            buildTitledMessage(
                                "",
                                "已是最新版本"
                            ),
                        )
                    }

                    CheckResult.Downloading -> showRequestDialog(
                        0,
                        null,
                        buildTitledMessage(
                            "",
                            "正在下载,请稍候..."
                        ),
                    )

                    CheckResult.CannotWrite -> {
                        // Request code 3 marks a forced update and 2 a normal one.
                        // onPermissionsGranted retries the install for both, and onPermissionsDenied
                        // shows dialog 5 or 6 depending on whether the update is forced.
                        checkAndRequestPermissions(
                            if (forceUpdate) 3 else 2,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    }

                    // Dialog id 4 carries the last check response as its extra. The same id 4 is
                    // handled under msg.what 5, which opens the unknown-sources settings, and
                    // under msg.what 3, which exits if the update is forced.
                    CheckResult.CannotInstall -> showConfirmDialog(
                        4,
                        null,
                        buildTitledMessage(
                            "",
                            "当前未允许安装未知来源权限，无法安装更新\n请在权限设置页允许使用该权限"
                        ),
                        extra = AppUpdater.lastCheckResponse,
                        confirm = "马 上 设 置",
                        cancel = if (forceUpdate) "退 出" else "取 消"
                    )

                    CheckResult.InvalidFile,
                    CheckResult.InvalidFileMd5,
                    CheckResult.InvalidFileName,
                    CheckResult.InvalidFileSize,
                    CheckResult.InvalidFileUrl,
                    CheckResult.InvalidFileVersionCode,
                    CheckResult.InvalidPackageName -> {
                        showRequestDialog(
                            0,
                            null,
                            buildTitledMessage(
                                "更新失败",
                                "升级包校验有误，请切换网络或稍后重试"
                            ),
                        )
                    }

                    CheckResult.NoNetwork -> {
                        if (msg.arg2 == 1) showRequestDialog(
                            0,
                            null,
                            buildTitledMessage(
                                "",
                                "网络不通，请检查网络"
                            ),
                        )
                    }

                    CheckResult.Timeout -> {
                        if (msg.arg2 == 1) showRequestDialog(
                            0,
                            null,
                            buildTitledMessage(
                                "",
                                "暂时无法连接，请稍后重试"
                            ),
                        )
                    }

                    CheckResult.NullResponse -> {
                        if (msg.arg2 == 1) showRequestDialog(
                            0,
                            null,
                            buildTitledMessage(
                                "检查更新失败",
                                "服务器异常，请联系管理员"
                            ),
                        )
                    }

                    else -> {}
                }
                true
            }

            8 -> {
                secondaryRouter.pushController(
                    LoadingDialog(), createPopEnter()
                )
                true
            }

            12 -> {
                // Message 13 navigates at once, but 12 first sends the logout request. It restarts
                // only when that call succeeds or fails with code 800 or 808.
                requestLogout()
                true
            }

            7 -> {
                secondaryRouter.pushController(
                    PrivacyChoiceCard().apply {
                        // The sender must put a PrivacyChoiceState in obj; the unchecked cast
                        // throws for null or any other type.
                        state = msg.obj as PrivacyChoiceState
                    }, createPopEnter()
                )
                true
            }

            9 -> {
                secondaryRouter.pushController(
                    PrivacySingleChoiceCard().apply {
                        // Same precondition as message 7, here with a PrivacySingleChoiceState.
                        state = msg.obj as PrivacySingleChoiceState
                    }, createPopEnter()
                )
                true
            }

            13 -> {
                restart()
                true
            }

            3 -> handleUpdateResult(msg.arg1, msg.arg2, msg.obj)

            4 -> handleNoOpRequest(msg.arg1, msg.arg2, msg.obj)

            5 -> handleActionRequest(msg.arg1, msg.arg2, msg.obj)

            else -> super.onHandleMessage(msg)
        }
        return result
    }

    /**
     * Message 4 is always reported as unhandled. Because the dispatcher returns this value
     * directly, the message does not reach super.onHandleMessage either.
     */
    private fun handleNoOpRequest(arg1: Int, arg2: Int, obj: Any?): Boolean {
        return false
    }

    /**
     * arg1 picks the follow-up action, and its values match ids used in this class. 1 and 6 are
     * permission-denied dialogs, 4 is the unknown-sources dialog, 5 is the forced-update denial,
     * and 2 and 3 are the normal and forced update request codes. Any other value returns false.
     */
    private fun handleActionRequest(arg1: Int, arg2: Int, obj: Any?): Boolean {
        return when (arg1) {
            1, 6 -> {
                startActivitySafely(permissionManager)
                true
            }

            2, 3 -> {
                // The result is AppUpdater.apply's return value. The cast only admits a
                // CheckResponse or null in obj.
                AppUpdater.apply(this, obj as CheckResponse?, true)
            }

            4 -> {
                // Uses request code 4, which onPermissionsGranted handles by applying the last
                // check response again. Below API 26 there is no such settings screen.
                val intent = SettingsIntents.createUnknownSourcesIntent() ?: return false
                startActivityForResultSafely(4, intent)
                true
            }

            5 -> {
                // Dialog 5 is created with an extra of 2. When obj is 2 the permission screen
                // opens, any other Int exits the app, and a non-Int obj makes the cast throw.
                if (obj as Int == 2) {
                    startActivitySafely(permissionManager) // goto settings.
                } else {
                    exitApp(this)
                }
                true
            }

            8 -> {
                requestLogout()
                true
            }

            10 -> {
                startActivitySafely(makeDialIntent())
                true
            }

            else -> false
        }
    }

    /**
     * Sends the logout (WebApi.logout), then returns to the login screen.
     */
    private fun requestLogout() {
        WebApi.logout(object : SessionCallback<Unit>() {
            override fun onSuccess(message: String?, content: Unit?): Boolean {
                restart()
                return true
            }

            override fun handleError(
                code: Int,
                message: String?,
                cause: ResponseBody?
            ): Boolean {
                // Codes 800 and 808 lead to the same restart as success. Every other error goes to
                // the default SessionCallback handling, whose return value is passed back.
                return if (code == 800 || code == 808) {
                    restart()
                    true
                } else super.handleError(code, message, cause)
            }
        })
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        super.setupContent(savedInstanceState)
        // 配置根视图的窗口边衬: the status bar on top, the keyboard at the bottom
        rootLayout.buildInsets {
            applyFlags(statusBars = true, ime = true, block = {
                applyFlags(vertical = true)
            })
        }
        // 注入提示气泡
        secondaryRouter.setRoot(
            ToastController()
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppUpdater.attach(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLogger.log(tag, "onConfigurationChanged: [$newConfig]")
    }

    override fun onDestroy() {
        // The VPN session is ended before the base class tears the activity down.
        VpnSession.exit()
        super.onDestroy()
    }

    /**
     * arg1 3 and 5 always exit the app, and arg1 4 exits only when the CheckResponse in obj needs
     * a forced update. For example, arg1 4 with a non-forced response keeps the app running and
     * still returns true. Any other arg1 returns false.
     */
    private fun handleUpdateResult(arg1: Int, arg2: Int, obj: Any?): Boolean {
        when (arg1) {
            3, 5 -> {
                exitApp(this)
            }

            4 -> {
                if (AppUpdater.needForceUpdate(this, obj as CheckResponse?)) exitApp(this)
            }

            else -> return false
        }
        return true
    }

    override fun onDetachedFromWindow() {
        // Detach runs before super, the reverse of onAttachedToWindow, where attach runs after
        // super.
        AppUpdater.detach(this)
        super.onDetachedFromWindow()
    }

    override fun isSecondaryPopAllowed(): Boolean {
        return showBackButton
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the permission and unknown-sources screens
        // opened by this activity.
        checkForUpdate(this, 600000L)
    }

    override fun onPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            2, 3, 4 -> {
                // All three codes retry the install with the stored last check response, not with
                // a response passed in. Any other granted code is ignored.
                AppUpdater.apply(this, AppUpdater.lastCheckResponse, true)
            }
        }
    }

    /** The unknown-sources settings screen (request 4) hands its return on as a grant. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4) onPermissionsGranted(requestCode)
    }

    override fun requestPermissionsAgain(requestCode: Int, permissions: Array<String>) {
    }

    /**
     * Request codes 2 and 3 come from the storage-permission request for an update. Any other
     * denied code shows dialog 1, which handleActionRequest answers by opening the permission
     * manager.
     */
    override fun onPermissionsDenied(requestCode: Int) {
        when (requestCode) {
            2, 3 -> {
                // The forced flag is recomputed from the last check response because this callback
                // receives only the request code. When forced, the cancel label reads exit, and
                // handleActionRequest case 5 exits the app unless obj is 2.
                AppUpdater.needForceUpdate(this, AppUpdater.lastCheckResponse).run {
                    showConfirmDialog(
                        if (this) 5 else 6,
                        null,
                        buildTitledMessage(
                            "",
                            "下载安装包失败, 请在权限设置页中允许应用获取相关权限"
                        ),
                        extra = 2,
                        confirm = "马 上 设 置",
                        cancel = if (this) "退 出" else "取 消"
                    )
                }
            }

            else -> showConfirmDialog(
                1,
                null,
                buildTitledMessage(
                    "操作失败",
                    "请在权限设置页中允许应用获取相关权限"
                )
            )
        }
    }
}
