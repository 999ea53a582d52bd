/*
 * Collects app-level helpers: device naming, network type detection, contact text and dialing, SMS
 * captcha requests with a countdown, process exit, and SDK start-up gated on user agreement.
 * sendSmsCode and startCountdown form one flow: a successful captcha call records the send time,
 * disables the button, starts a ValueAnimator and passes it to onAnimator. deviceName is computed
 * lazily once per process, so later changes to its sources are not picked up.
 */
@file:JvmName("SupportHelper")

package app.support

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.isPermissionGranted
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.WifiNameHelper
import android.os.BuildInfo
import android.os.exitProcess
import android.os.isMainProcess
import android.text.Layout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import anim.CountdownAnimators
import app.context.AppContextHolder
import app.retrofit.bindToOwner
import com.bluelinelabs.conductor.Controller
import com.tencent.wechat.WeChatManager
import device.readSimOperator
import settings.getDeviceNameFromContext
import util.extensions.isNotNullOrBlank
import util.extensions.isNotNullOrEmpty
import app.format.FormatProvider
import intents.dialNumberIntent
import intents.getConnectivityManager
import app.net.NetworkType
import app.net.SessionCallback
import app.net.WebApi
import session.AppSettings
import session.VpnSession
import app.text.SpannedTextBuilder
import app.text.appendLineBreak
import ui.style.DimenCache
import app.util.runSafely1
import java.text.DecimalFormat
import java.util.Locale

private val twoDecimalFormat: FormatProvider by lazy {
    FormatProvider({
        DecimalFormat("#.##")
    })
}

private val oneDecimalFormat: FormatProvider by lazy {
    FormatProvider({
        DecimalFormat("#.#")
    })
}

// Brand and model, falling back to the name reported by the app context.
val deviceName: String by lazy {
    // The brand is upper-cased with Locale.ROOT so that locale-specific casing doesn't change it,
    // and the model is added only after a brand. For example, brand "acme" with model "X1" gives
    // "ACME (X1)".
    var name = buildString {
        val brand = BuildInfo.brand
        if (brand.isNotNullOrBlank()) {
            append(brand.uppercase(Locale.ROOT))
            val model = BuildInfo.model
            if (model.isNotNullOrEmpty()) {
                append(" (")
                append(model)
                append(")")
            }
        }
    }
    if (name.isNullOrBlank()) {
        name = AppContextHolder.appContext.getDeviceNameFromContext() ?: ""
    }
    // Both sources blank gives the fixed literal, so deviceName is never empty.
    if (name.isNullOrBlank()) {
        "未知安卓设备"
    } else {
        name
    }
}

val phoneNumber: CharSequence by lazy { "0000-0000000" }

val alwaysTrue by lazy { true }

/**
 * Whether the contact page leaves out the QR code; it is always shown.
 */
fun isQrCodeHidden(): Boolean = false

fun appendContactAction(builder: SpannedTextBuilder, controller: Controller) {
    builder.append("联系客服")
    // The clickable styling goes with the label appended just before it, and a click opens the
    // dialer with makeDialIntent through the controller.
    builder.setClickable(true, -4186407) {
        controller.startActivity(makeDialIntent())
    }
}

fun exitApp(activity: Activity) {
    // The VPN session ends first, then every activity of the task finishes. exitProcess comes last
    // because nothing after it runs.
    VpnSession.exit()
    activity.finishAffinity()
    exitProcess()
}

fun makeDialIntent(): Intent {
    return dialNumberIntent("0000-0000000")
}

fun getNetworkType(context: Context): NetworkType {
    val connectivityManager = context.getConnectivityManager()
    // A missing ConnectivityManager, no active network or an unavailable network all yield
    // NetworkType.No.
    val networkInfo = connectivityManager?.activeNetworkInfo
    val available = networkInfo != null && networkInfo.isAvailable
    if (!available) {
        return NetworkType.No
    }
    // available can only be true when networkInfo is non-null.
    val type = networkInfo!!.type
    return when {
        type == ConnectivityManager.TYPE_WIFI -> {
            // The SSID is read only after the user has agreed and the fine location permission is
            // granted, and a null SSID becomes "". Otherwise extraInfo on NetworkType.Wifi is left
            // as it was, not cleared.
            NetworkType.Wifi.also {
                if (
                    AppSettings.appAgreed &&
                    isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
                    it.extraInfo = WifiNameHelper.getWifiSsid(context) ?: ""
                }
            }
        }
        type == ConnectivityManager.TYPE_MOBILE -> {
            NetworkType.Cellular.apply { extraInfo = readSimOperator(context) }
        }
        else -> NetworkType.Unknown
    }
}

fun Boolean?.toResultLabel(): String {
    // Both null and false give the failure label.
    return if (this == true) "成功" else "失败"
}

fun <T> sendSmsCode(
    controller: T,
    countdownView: TextView,
    mobile: String,
    onTick: ((secondsRemaining: Int) -> Unit)? = null,
    onAnimator: (ValueAnimator?) -> Unit
) where T : Controller, T : LifecycleOwner {
    // captcha may return null, in which case nothing is bound. Otherwise the call is tied to the
    // controller through bindToOwner.
    val call = WebApi.captcha(
        mobile,
        object : SessionCallback<Unit>() {
            override fun onSuccess(message: String?, content: Unit?): Boolean {
                showDialogMessage("验证码发送成功！")
                AppSettings.setCaptchaSendTime(System.currentTimeMillis())
                // The button is disabled before the countdown starts, so it can't send again until
                // the count reaches zero.
                countdownView.isEnabled = false
                // 60000 ms gives a countdown from 60 seconds.
                onAnimator(startCountdown(countdownView, 60000, onTick))
                return true
            }
        }
    )
    call?.bindToOwner(controller)
}

fun styleTitle(builder: SpannedTextBuilder, title: CharSequence) {
    with(builder) {
        append(title)
        setAbsoluteSize(18, dip = true)
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        appendLineBreak(DimenCache.DEFAULT.getIntValue(30))
    }
}

// Counts down whole seconds on the view and keeps it disabled until zero.
fun startCountdown(
    countdownView: TextView,
    milliseconds: Long,
    onTick: ((secondsRemaining: Int) -> Unit)?
): ValueAnimator? {
    // Integer division drops partial seconds: 1500 ms counts from 1, and 999 ms returns null
    // without touching the view.
    val duration = (milliseconds / 1000).toInt()
    if (duration <= 0) {
        return null
    }
    // Each tick enables the view only at 0 and shows the remaining seconds, for example 59 shows
    // "重获（59S）". The animator is started before it is returned.
    return CountdownAnimators.createCountdown(duration, 0, {
        countdownView.isEnabled = it == 0
        countdownView.text = if (it > 0) "重获（${it}S）" else "获取验证码"
        onTick?.runSafely1(it)
    }, milliseconds).apply { start() }
}

fun initSdks(context: Context) {
    // Nothing is initialised before the user agrees, so this has to be called again after
    // agreement.
    if (!AppSettings.appAgreed) {
        return
    }
    initBugly(context)
    // initBugly runs in every process, but WeChatManager registration happens only in the main
    // process.
    if (context.isMainProcess) {
        WeChatManager.register(context, "YOUR_WECHAT_APP_ID")
    }
}
