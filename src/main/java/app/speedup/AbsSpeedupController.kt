package app.speedup

import android.Manifest
import android.app.Activity
import android.app.areNotificationsEnabled
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.buildAppDetailsIntent
import android.os.getAutostartIntentForPackage
import android.widget.CheckBox
import app.net.NetworkType
import app.support.buildTitledMessage
import app.support.getNetworkType
import app.support.showConfirmDialog
import app.support.showNoNetworkDialog
import app.tabs.TabViewController
import app.util.currentCalendar
import app.util.format
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.parentRouter
import com.bluelinelabs.conductor.pushController
import com.bluelinelabs.conductor.requestMissingPermissions
import com.bluelinelabs.conductor.startActivityForResult
import coroutine.AppScope
import coroutine.runOnMain
import intents.startActivitySafely
import kotlinx.coroutines.channels.Channel
import session.AppSettings
import session.UserStatus
import session.VpnSession
import transition.createPushExit
import ui.factory.SwitchTouchHandler

/**
 * Shared by the location permission request and the VPN consent activity, so what follows depends
 * on which callback fires: onActivityResult, onPermissionsGranted or onPermissionsDenied.
 */
private const val VPN_REQUEST_CODE = 7
/**
 * Tags the notification step: the permission request on newer systems and the failure dialog on
 * older ones.
 */
private const val CHECK_REQUEST_CODE = 13

abstract class AbsSpeedupController : TabViewController() {

    protected companion object {
        @JvmStatic
        protected fun showFailureDialog(requestCode: Int, permissionName: String) {
            showConfirmDialog(
                requestCode,
                null,
                buildTitledMessage(
                    "加速开启失败",
                    "${permissionName}权限已被停用，无法使用加速服务",
                ),
                confirm = "前往设置",
                cancel = "暂不开启",
            )
        }

        @JvmStatic
        protected fun stopSpeedup() {
            // The user-close flag is set before the session is stopped.
            AppSettings.closeByUser = true
            VpnSession.stop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only an accepted consent starts a session; a cancelled one ends the flow with
            // nothing started.
            VPN_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                VpnSession.startNewSession()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            // Both codes go back through checkLocationAndConnect, which re-checks location before
            // connecting.
            VPN_REQUEST_CODE, CHECK_REQUEST_CODE -> activity?.let { checkLocationAndConnect(it) }
        }
    }

    override fun onPermissionsDenied(requestCode: Int) {
        when (requestCode) {
            // A denied location permission still connects, so location is not required. A denied
            // notification permission stops the flow with the failure dialog.
            VPN_REQUEST_CODE -> activity?.let { connect(it) }
            CHECK_REQUEST_CODE -> showFailureDialog(requestCode, "通知")
        }
    }

    override fun getIconRes(selected: Boolean): Int = if (selected) {
        R.drawable.home_speedup_on
    } else {
        R.drawable.home_speedup_off
    }

    override fun onTertiaryMessage(request: Int, code: Int, extra: Any?): Boolean {
        return when (request) {
            // Both branches return true even when activity is null, because let runs on the null
            // result of apply as well.
            VPN_REQUEST_CODE -> //设置应用
                activity?.apply {
                    startActivitySafely(
                        getAutostartIntentForPackage(this.packageName)
                    )
                }.let { true }
            CHECK_REQUEST_CODE -> //设置通知
                activity?.apply {
                    startActivitySafely(
                        buildAppDetailsIntent()
                    )
                }.let { true }
            else -> super.onTertiaryMessage(request, code, extra)
        }
    }

    protected fun connect(context: Context) {
        AppScope.launchIo {
            // An eight-digit year-month-day key, so the check below runs at most once per calendar
            // day until the answer is recorded.
            val daily = currentCalendar().format("yyyyMMdd")
            // Once a day, wait for the answer of the boost settings screen before connecting
            if (AppSettings.daily != daily && !AppSettings.skipDaily) {
                // Rendezvous channel: receive below suspends this IO coroutine until
                // BoostSettingsController sends its answer.
                val showDailyBoost = Channel<Boolean>()
                runOnMain {
                    this@AbsSpeedupController.parentRouter?.let { router ->
                        router.pushController(
                            BoostSettingsController()
                                .apply {
                                    this.answer = showDailyBoost
                                },
                            createPushExit()
                        )
                    }
                }
                // A false answer aborts without saving the day, so the boost screen comes up again
                // on the next connect.
                if (!showDailyBoost.receive()) return@launchIo
                AppSettings.daily = daily
                AppSettings.closeByUser = true
            }
            // prepare returns null when VPN consent is already granted, so the session starts at
            // once; otherwise the consent intent must be shown first.
            val intent = VpnService.prepare(context)
            if (intent == null) {
                VpnSession.startNewSession()
            } else {
                // The consent screen's result comes back to onActivityResult under
                // VPN_REQUEST_CODE.
                runOnMain { startActivityForResult(VPN_REQUEST_CODE, intent) }
            }
        }
    }

    protected fun checkLocationAndConnect(context: Context) {
        // A false result means the permission was missing and a request is now pending;
        // onPermissionsGranted or onPermissionsDenied continues the flow.
        if (!requestMissingPermissions(VPN_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return
        }
        connect(context)
    }

    /**
     * The base version handles nothing and returns false; subclasses may override it.
     */
    protected open fun CheckBox.handleSwipeStatus(
        status: UserStatus?,
        swipe: SwitchTouchHandler
    ): Boolean {
        return false
    }

    /**
     * Returns true once the checks have handed off to checkLocationAndConnect, which can still
     * wait on a permission request or the daily screen. It returns false when there is no network
     * or notifications are blocked.
     */
    protected fun checkPermissionsAndConnect(context: Context): Boolean {
        if (getNetworkType(context) == NetworkType.No) {
            showNoNetworkDialog()
            return false
        }
        // From API 33 notifications need a runtime permission. Older systems can only check
        // whether notifications are enabled and point the user to settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!requestMissingPermissions(CHECK_REQUEST_CODE, Manifest.permission.POST_NOTIFICATIONS)) {
                return false
            }
        } else {
            if (!context.areNotificationsEnabled()) {
                showFailureDialog(CHECK_REQUEST_CODE, "通知")
                return false
            }
        }
        checkLocationAndConnect(context)
        return true
    }
}
