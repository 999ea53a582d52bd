@file:JvmName("CrashReportHelper")

package app.support

import android.content.Context
import android.os.ProcessUtils
import app.context.AppContextHolder
import com.tencent.bugly.CrashUtils
import com.tencent.bugly.crashreport.CrashReport
import app.packages.AppInfo
import session.AppSettings

fun initBugly(context: Context, enableTrace: Boolean = false) {
    // Reports are delayed by 10 s (10 * 1000 ms).
    val appReportDelay = 1000 * 10L
    // Uploads happen only from the main process. Other processes still install the handlers.
    val uploadProcess = ProcessUtils.isMainProcess(context)
    val testDevice = AppContextHolder.isTestAppContext()
    val userFingerprint = AppSettings.fingerprint
    val packageName = context.packageName
    val versionName = AppInfo.instance.versionName
    val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(context).apply {
        // The stored fingerprint is the device ID, and user info collection stays off.
        deviceID = userFingerprint
        appPackageName = packageName
        appVersion = versionName
        setAppReportDelay(appReportDelay)
        isBuglyLogUpload = true
        isEnableUserInfo = false
        isEnableANRCrashMonitor = true
        // enableTrace switches ANR trace capture, main-stack recording and all-thread stacks
        // together. All are off by default.
        setEnableCatchAnrTrace(enableTrace)
        isEnableRecordAnrMainStack = enableTrace
        isEnableNativeCrashMonitor = true
        setUploadProcess(uploadProcess)
        isRecordUserInfoOnceADay = false
    }
    CrashUtils.crashReport(
        context,
        null,
        testDevice,
        strategy
    )
    CrashUtils.setAllThreadStackEnable(context, enableTrace, enableTrace)
    CrashUtils.setIsTestDevice(context, testDevice)
}
