/*
 * Builds a settings screen as a scrollable vertical column of rows: some rows write a persisted
 * setting, some open system or vendor screens, and some push other pages. The location and battery
 * rows are built only when the permission or battery exemption is missing at build time. Their
 * views are kept in fields so that the grant callback for request 7 and the activity result for
 * request 14 can hide them afterwards. The private top-level helpers at the end pass their
 * arguments straight to ViewHelper, LayoutParamsHelper and DimenCache.
 */
package app.devices

import android.Manifest
import android.app.Activity
import android.app.isPermissionGranted
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.buildAppDetailsIntent
import android.os.isIgnoringBatteryOptimizations
import android.os.permissionManager
import android.os.requestIgnoreBatteryOptimizations
import android.os.startAutostartSettings
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.controller.AbsTextController
import app.packages.AppInfo
import app.support.applyCardStyle
import app.support.buildSection
import app.support.buildStyledText
import app.support.buildTitledMessage
import app.support.createCheckboxRow
import app.support.createRoundedButton
import app.support.createScrollView
import app.support.createTitleValueRow
import app.support.createWeightedView
import app.support.showConfirmDialog
import app.support.startUpdateCheck
import app.support.toResultLabel
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.createPushTransaction
import com.bluelinelabs.conductor.requestMissingPermissions
import com.bluelinelabs.conductor.startActivityForResult
import intents.startActivitySafely
import session.AppLogger
import session.AppSettings
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens

/**
 * Screen controller whose toolbar text comes from titleText and whose content comes from
 * buildBody.
 */
class SettingsController : AbsTextController() {

    private val title = "设置"
    /**
     * Stays null when location permission was already granted at build time, so the safe call in
     * onPermissionsGranted then does nothing.
     */
    private var locationOptionView: View? = null
    /**
     * Assigned only in the battery branch of buildBody, and read in onActivityResult.
     */
    private lateinit var batteryOptionView: View

    override val titleText: CharSequence?
        get() = title

    override fun buildBody(container: OverlayFrameLayout) {
        // The light grey background fills the container behind the column's padding and gaps.
        container.setViewBackground(0xFFF8F8F8.toInt())

        // The column is made by the vertical layout factory with the scroll view's context wrapped
        // with theme 0. It is added to the scroll view with its own layout params and then cast to
        // LinearLayoutView.
        container.createScrollView { scroll ->
            val col = ViewFactories.verticalLayoutFactory()
                .invoke(wrapContext(ViewInternals.getContext(scroll), 0))
                .also {
                    ViewInternals.addView(scroll, it, it.layoutParams)
                } as LinearLayoutView
            // The same 15-unit padding is applied to all four sides.
            col.setViewPadding(DimenCache.getIntPixelSizeByResId(15))

            // Inside with(col) each create call adds its row to the column, so the order of the
            // calls below is the order on screen.
            with(col) {
                // The account row shows the current mobile number as its value, and tapping it
                // pushes the account page.
                createTitleValueRow(
                    R.drawable.user_mobile,
                    "账号",
                    AppSettings.currentMobile
                ) { row, _, _ ->
                    row.applyCardStyle()
                    row.setOnClickListener {
                        this@SettingsController.createPushTransaction(AccountPage())
                    }
                }

                // The checkbox starts from AppSettings.autoRetry, and each toggle is written
                // straight back to it.
                createCheckboxRow(null, "专线中断自动重连", AppSettings.autoRetry) { row, _, box ->
                    row.applyCardStyle()
                    box.setOnCheckedChangeListener { _, checked ->
                        AppSettings.autoRetry = checked
                    }
                }

                buildSection {
                    // The permission is checked only while the body is built, so a later grant
                    // hides the row through onPermissionsGranted rather than through a rebuild.
                    if (!isPermissionGranted(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        locationOptionView = createTitleValueRow(null, "定位权限", null) { row, _, _ ->
                            row.setOnClickListener {
                                // Request code 7 is handled in onPermissionGranted / onPermissionDenied
                                this@SettingsController.requestMissingPermissions(
                                    7,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                            }
                        }
                    }

                    createTitleValueRow(null, "通知设置", null) { row, _, _ ->
                        row.setOnClickListener {
                            // The log message ends with the result label of the launch attempt.
                            // When the controller has no activity, the label is taken from null.
                            AppLogger.log(
                                getControllerTag(),
                                "跳转通知设置页面${
                                    activity?.let { activity ->
                                        activity.startActivitySafely(
                                            activity.buildAppDetailsIntent()
                                        )
                                    }.toResultLabel()
                                }"
                            )
                        }
                    }

                    createTitleValueRow(null, "允许后台运行", null) { row, _, _ ->
                        row.setOnClickListener {
                            // hasIntent is false both when there is no activity and when
                            // startAutostartSettings reports that nothing was opened.
                            val hasIntent = activity?.let {
                                it.startAutostartSettings()
                            } ?: false
                            AppLogger.log(
                                getControllerTag(),
                                "跳转自启动页面${hasIntent.toResultLabel()}"
                            )
                            // When no autostart screen could be opened, the help center page is
                            // pushed in its place.
                            if (!hasIntent) {
                                this@SettingsController.createPushTransaction(HelpCenterPage())
                            }
                        }
                    }

                    // Battery optimization exemptions exist from API 23 (M) on, so on older
                    // devices the row is never built.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !context.isIgnoringBatteryOptimizations(
                        )
                    ) {
                        batteryOptionView = createTitleValueRow(null, "忽略电池优化", null) { row, _, _ ->
                            row.setOnClickListener {
                                // Without an attached activity the tap does nothing.
                                activity?.let { context ->
                                    context.requestIgnoreBatteryOptimizations.let {
                                        // Request code 14 is handled in onActivityResult
                                        this@SettingsController.startActivityForResult(14, it)
                                    }
                                }
                            }
                        }
                    }
                }

                buildSection {
                    // AppInfo supplies both the label shown in the about row and the version name
                    // shown in the update row.
                    val appInfo = AppInfo
                    createTitleValueRow(
                        R.drawable.setup_about,
                        "关于${appInfo.appLabel}",
                        null
                    ) { row, _, _ ->
                        row.setOnClickListener {
                            this@SettingsController.createPushTransaction(AboutPage())
                        }
                    }

                    createTitleValueRow(
                        R.drawable.setup_update,
                        "更新",
                        "v${appInfo.versionName}"
                    ) { row, _, _ ->
                        row.setOnClickListener {
                            // The update check uses the row's own context, so it does not depend
                            // on the controller's activity.
                            row.context?.let { context ->
                                startUpdateCheck(context)
                            }
                        }
                    }
                }

                createWeightedView()
                val button = createRoundedButton { button ->
                    button.text = "退出登录"
                    button.setOnClickListener {
                        // Request 8 is answered in MainActivity: the confirm button logs out.
                        showConfirmDialog(
                            request = 8,
                            icon = null,
                            content = buildTitledMessage(
                                "是否要退出登录？",
                                "如果在网络加速中，退出登录将停止加速。"
                            ),
                            confirm = buildStyledText("确定退出", 0xFF000000.toInt()),
                            cancel = buildStyledText("取消", 0xFF9E00B7.toInt()),
                            cancellable = true
                        )
                    }
                }
                // The width is MATCH_PARENT, so the button spans the column minus the 15-dimen
                // horizontal margins. Height is the shared row height.
                button.layoutParams =
                    LinearLayout.LayoutParams(MATCH_PARENT, Dimens.buttonHeight()).also {
                        it.setHorizontalMargin(DimenCache.getIntPixelSizeByResId(15))
                        // The 30-unit top margin sets the button apart from the rows above it, and
                        // the 15-unit bottom margin keeps it off the edge of the column.
                        it.topMargin = DimenCache.getIntPixelSizeByResId(30)
                        it.bottomMargin = DimenCache.getIntPixelSizeByResId(15)
                    }

                // The column fills the scroll view's frame in both directions.
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int) {
        if (requestCode == 7) {
            // Hides the location row once the permission is granted. Other request codes are
            // ignored.
            locationOptionView?.visibility = View.GONE
        }
    }

    override fun onPermissionsDenied(requestCode: Int) {
        // A denial for request 7 opens the vendor permission screen, and nothing else is done here.
        // The location row stays visible.
        if (requestCode == 7) {
            // Without an attached activity the denial is dropped.
            activity?.let { context ->
                context.startActivitySafely(
                    context.permissionManager
                )
            }
        }
    }

    /**
     * This tag prefixes the log lines written by the notification and autostart rows.
     */
    private fun getControllerTag() = getClassTag()

    // The shared view helper under the name this screen was written with.
    private object ViewInternals {
        // Passes the parent straight to ViewHelper.getContext.
        fun getContext(parent: ViewManager): Context = ViewHelper.getContext(parent)

        // Passes the parent, child and params straight to ViewHelper.addView.
        fun addView(parent: ViewManager, child: View, params: ViewGroup.LayoutParams?) =
            ViewHelper.addView(parent, child, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for request 14 hides the battery row, so a cancelled or failed request
        // leaves it visible for another try.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            batteryOptionView.visibility = View.GONE
        }
    }
}

/**
 * Passes the number given straight to getIntValue, so the 15, 30 and used above reach the cache
 * unchanged.
 */
private fun DimenCache.DEFAULT.getIntPixelSizeByResId(dp: Int) = getIntValue(dp)

/**
 * Returns the shared verticalLayout factory that buildBody invokes to create the column.
 */
private fun ViewFactories.verticalLayoutFactory() = verticalLayout

/**
 * Returns ViewHelper's wrapped context for the given theme, and buildBody passes 0.
 */
private fun wrapContext(context: Context, theme: Int) = ViewHelper.wrapContext(context, theme)

/**
 * Sets a solid background color on the view through ViewHelper.
 */
private fun View.setViewBackground(color: Int) = ViewHelper.setBackgroundColor(this, color)

/**
 * Applies one padding value to all four sides of the view.
 */
private fun View.setViewPadding(padding: Int) = ViewHelper.setPaddingAll(this, padding)

/**
 * Sets the same margin on both horizontal sides of the layout params.
 */
private fun ViewGroup.MarginLayoutParams.setHorizontalMargin(margin: Int) =
    LayoutParamsHelper.setHorizontalMargins(this, margin)
