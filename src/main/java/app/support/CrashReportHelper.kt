/*
 * Configures and starts the crash-reporting SDK. A UserStrategy is filled with the settings
 * fingerprint as device ID, the package and version, a 10,000 ms report delay, log upload, ANR and
 * native crash monitoring, and an upload-process flag taken from whether this is the main process.
 * The strategy is complete before crashReport starts the SDK, and the thread-stack and test-device
 * flags are set afterwards. enableTrace switches ANR trace capture, main-stack recording and
 * all-thread stacks together.
 */
@file:JvmName("CrashReportHelper")

package app.support

import android.content.Context
import android.os.isMainProcess
import app.context.AppContextHolder
import com.tencent.bugly.crashReport
import com.tencent.bugly.setAllThreadStackEnable
import com.tencent.bugly.setIsTestDevice
import com.tencent.bugly.crashreport.CrashReport
import app.packages.AppInfo
import session.AppSettings

fun initBugly(context: Context, enableTrace: Boolean = false) {
    val appReportDelay = 1000 * 10L
    val uploadProcess = context.isMainProcess
    val testDevice = AppContextHolder.isDebuggable
    val userFingerprint = AppSettings.fingerprint
    val packageName = context.packageName
    val versionName = AppInfo.versionName
    val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(context).apply {
        deviceID = userFingerprint
        appPackageName = packageName
        appVersion = versionName
        setAppReportDelay(appReportDelay)
        isBuglyLogUpload = true
        isEnableUserInfo = false
        isEnableANRCrashMonitor = true
        setEnableCatchAnrTrace(enableTrace)
        isEnableRecordAnrMainStack = enableTrace
        isEnableNativeCrashMonitor = true
        setUploadProcess(uploadProcess)
        setRecordUserInfoOnceADay(false)
    }
    context.crashReport(
        null,
        testDevice,
        strategy
    )
    context.setAllThreadStackEnable(enableTrace, enableTrace)
    context.setIsTestDevice(testDevice)
}
