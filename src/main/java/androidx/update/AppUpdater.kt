package androidx.update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.k_2
import android.content.Context
import android.content.pm.PackageInfo
import android.net.c_2
import android.os.Build
import android.os.Handler
import android.os.b_2
import android.os.p_2
import android.util.h_2
import android.webkit.URLUtil
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.update.CheckResult.Companion.hasError
import app.fileio.isExistingFile
import app.fileio.isWritable
import app.fileio.readBytesWithBuffer
import app.packages.AppInfo
import app.packages.canRequestInstalls
import app.packages.getAppName
import app.packages.getLongVersionCode
import app.packages.getLongVersionCodeOf
import app.packages.getPackageArchiveInfo2
import app.packages.getVersionCodeOf
import app.packages.installApk
import app.util.Logger
import app.util.toHex
import intents.createIntent
import intents.startServiceSafely
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.reflect.i_2
import storage.availableSpace
import threads.defaultLooper
import util.extensions.asString
import util.extensions.simpleClassName
import util.extensions.toInt

object AppUpdater {

    private val TAG: String by lazy { simpleClassName }

    private const val KEY_LAST_CHECK_TIME: String = "KEY_LAST_CHECK_TIME"

    const val MSG_CHECK_UPDATE_RESULT: Int = 1899230341
    const val MSG_START_DOWNLOADING_APK: Int = -1693447805
    const val MSG_FINISH_DOWNLOADING_APK: Int = 407876322
    const val MSG_UPDATE_DOWNLOADING_PROGRESS: Int = -1583788399

    var autoInstall: Boolean = true

    var bufferSize: Int = DEFAULT_BUFFER_SIZE
        set(value) {
            if (value <= 0) {
                return
            }
            field = value
        }

    var folder: File = b_2.a()

    var wifiOnly: Boolean = false

    var notification: ((NotificationCompat.Builder) -> Unit)? = null

    @JvmField
    var request: ((HttpURLConnection) -> Unit)? = null

    private var checker: (() -> CheckResponse?)? = null

    private val _checking = AtomicBoolean(false)

    val checking: Boolean get() = _checking.get()

    private const val KEY_IGNORED_VERSION_CODE: String = "KEY_IGNORED_VERSION_CODE"

    var ignoredVersionCode: Long
        get() {
            return (h_2.b.h(KEY_IGNORED_VERSION_CODE, object : i_2<Long>() {}.type, 0L) as Number).toLong()
        }
        set(value) {
            h_2.b.i(KEY_IGNORED_VERSION_CODE, value)
        }

    private const val KEY_LAST_CHECK_RESPONSE: String = "KEY_LAST_CHECK_RESPONSE"

    val lastCheckResponse: CheckResponse?
        get() {
            return h_2.b.g(KEY_LAST_CHECK_RESPONSE, object : i_2<CheckResponse>() {}.type) as CheckResponse?
        }

    private val lastCheckTime: Long
        get() {
            return (h_2.b.h(KEY_LAST_CHECK_TIME, object : i_2<Long>() {}.type, 0L) as Number).toLong()
        }

    private val handler: p_2 = p_2(defaultLooper())

    fun attach(callback: Handler.Callback) {
        handler.d(callback)
    }

    fun detach(callback: Handler.Callback) {
        handler.g(callback)
    }

    fun init(context: Context, name: String = "更新") {
        val channelId = "${context.packageName}.update"
        val appName = getAppName(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH).apply {
                this.enableVibration(false)
                this.enableLights(false)
                this.setShowBadge(true)
                this.setBypassDnd(true)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            k_2.b(context, channel)
        }
        wifiOnly = false
        folder = if (b_2.e(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getExternalFilesDir(null)!!
            } else {
                b_2.a()
            }
        } else {
            context.filesDir
        }
        notification = {
            it.setChannelId(channelId)
            it.setSmallIcon(AppInfo.EMPTY.iconRes)
            it.setOngoing(true)
            it.setStyle(NotificationCompat.InboxStyle())
            it.setCategory(Notification.CATEGORY_PROGRESS)
            it.setLocalOnly(true)
            it.setOnlyAlertOnce(true)
            it.setShowWhen(true)
            it.setContentTitle(appName)
            it.setContentText("正在下载,请稍候...")
        }
    }

    @JvmName("setRequest")
    fun setRequest(config: ((HttpURLConnection) -> Unit)? = null): AppUpdater {
        this.request = config
        return this
    }

    @JvmName("setUpdateChecker")
    fun setUpdateChecker(checker: (() -> CheckResponse?)? = null): AppUpdater {
        this.checker = checker
        return this
    }

    @WorkerThread
    @JvmName("check")
    fun check(context: Context, timeSpan: Long): Boolean {
        if (timeSpan <= 0 || System.currentTimeMillis() - lastCheckTime >= timeSpan) {
            return check(context, false)
        }

        val lastCheckResponse = lastCheckResponse

        if (lastCheckResponse != null && needForceUpdate(context, lastCheckResponse)) {
            check(context, lastCheckResponse, false)
            return true
        } else {
            return false
        }
    }

    @WorkerThread
    @JvmName("check")
    fun check(context: Context, manually: Boolean = true): Boolean {
        if (!android.net.a_2.e(context)) {
            sendResult(CheckResult.NoNetwork, manually.toInt())
            return false
        }
        if (_checking.getAndSet(true)) {
            sendResult(CheckResult.Checking, manually.toInt())
            return false
        }

        try {
            val checker = this.checker

            if (checker != null) {
                val response = checker()

                if (response != null) {
                    h_2.b.i(KEY_LAST_CHECK_RESPONSE, response)
                    h_2.b.i(KEY_LAST_CHECK_TIME, System.currentTimeMillis())
                    check(context, response, manually)
                    return true
                } else {
                    sendResult(CheckResult.NullResponse, manually.toInt())
                }
            }
        } catch (e: TimeoutException) {
            e.printStackTrace()
            sendResult(CheckResult.Timeout, manually.toInt())
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            sendResult(CheckResult.Timeout, manually.toInt())
        } catch (e: Throwable) {
            e.printStackTrace()
            sendResult(CheckResult.Other, manually.toInt(), e)
        } finally {
            _checking.set(false)
        }
        return false
    }

    @JvmName("check")
    fun check(context: Context, response: CheckResponse?, manually: Boolean = true) {
        if (response == null || response.versionCode <= getLongVersionCodeOf(context)) {
            sendResult(CheckResult.NoUpdate, manually.toInt(), response)
        } else if (needForceUpdate(context, response)) {
            sendResult(CheckResult.ForceUpdate, manually.toInt(), response)
        } else if (!manually && response.versionCode <= ignoredVersionCode) {
            sendResult(CheckResult.IgnoredUpdate, data = response)
        } else {
            sendResult(CheckResult.NewUpdate, manually.toInt(), response)
        }
    }

    fun needForceUpdate(context: Context, response: CheckResponse?): Boolean {
        return response != null && (response.forceUpdate || response.minVersionCode > getVersionCodeOf(context))
    }

    @JvmName("apply")
    fun apply(context: Context, response: CheckResponse?, skipCheckWifi: Boolean): Boolean {
        if (response == null) {
            sendResult(CheckResult.NullResponse)
            return false
        }
        if (response.fileUrl.isBlank()) {
            Logger.ROOT.error(TAG, "Empty File Url")
            sendResult(CheckResult.InvalidFileUrl, data = response)
            return false
        }
        if (!android.net.a_2.d(context)) {
            sendResult(CheckResult.NoNetwork, data = response)
            Logger.ROOT.error(TAG, "Network is NOT Connected")
            return false
        }
        if (!skipCheckWifi && wifiOnly && !c_2.e(context)) {
            sendResult(CheckResult.NoWifi, data = response)
            Logger.ROOT.error(TAG, "Wifi is NOT Connected")
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.canRequestInstalls) {
            sendResult(CheckResult.CannotInstall, data = response)
            Logger.ROOT.error(TAG, "Have No Permission To Install")
            return false
        }
        if (WorkerService.downloading) {
            sendResult(CheckResult.Downloading, data = response)
            Logger.ROOT.error(TAG, "Updater is Busy")
            return false
        }

        if (response.fileName.isEmpty()) {
            val fileName = URLUtil.guessFileName(response.fileUrl, null, null)
            if (fileName.isEmpty() || !fileName.endsWith(".apk")) {
                sendResult(CheckResult.InvalidFileName, data = response)
                Logger.ROOT.error(TAG, "Invalid File Name")
                return false
            }
            response.fileName = fileName
        }

        if (response.fileSize > 0) {
            val space = availableSpace(folder.absolutePath)
            if (space > 0 && response.fileSize >= space) {
                Logger.ROOT.error(TAG, "No Enough Space : [ ${response.fileSize} -> $space]")
                sendResult(CheckResult.NoEnoughSpace, data = response)
                return false
            }
        }

        val apk = File(folder, response.fileName)

        if (!isInsideFolder(apk)) {
            sendResult(CheckResult.InvalidFileName, data = response)
            Logger.ROOT.error(TAG, "Invalid File Name")
            return false
        }

        if (!apk.isWritable(false)) {
            sendResult(CheckResult.CannotWrite, data = response)
            Logger.ROOT.error(TAG, "Cannot Access SD Card")
            return false
        }
        if (apk.isExistingFile) {
            val result = AppUpdater.check(context, apk, response)
            if (result.hasError) {
                if (!apk.delete()) {
                    sendResult(result, data = response)
                    Logger.ROOT.error(TAG, "Cannot Delete Old File")
                    return false
                }
            } else {
                if (!autoInstall) {
                    sendResult(CheckResult.ApkExists, data = response)
                    Logger.ROOT.error(TAG, "File Already Exists")
                    return true
                } else if (context.installApk(apk)) {
                    return true
                } else if (!apk.delete()) {
                    return false
                }
            }
        }

        val intent = context.createIntent(
            WorkerService::class.java,
            WorkerService.ACTION_DOWNLOAD_APK_FILE,
            null,
            android.os.a_2.a(WorkerService.EXTRA_RESPONSE_JSON, response),
            null
        )
        return context.startServiceSafely(intent) != null
    }

    private fun isInsideFolder(file: File): Boolean {
        return try {
            val base = folder.canonicalPath.trimEnd(File.separatorChar) + File.separator
            file.canonicalPath.startsWith(base)
        } catch (e: Exception) {
            false
        }
    }

    @JvmName("check")
    fun check(context: Context, apk: File, response: CheckResponse): CheckResult {
        val packageInfo = context.getPackageArchiveInfo2(apk) ?: return CheckResult.InvalidFile
        return check(context, apk, packageInfo, response)
    }

    @JvmName("check")
    fun check(context: Context, apk: File, info: PackageInfo, response: CheckResponse): CheckResult {
        return if (info.versionCode <= getVersionCodeOf(context) || getLongVersionCode(info) < response.versionCode) {
            CheckResult.InvalidFileVersionCode
        } else if (response.fileSize > 0 && apk.length() != response.fileSize) {
            CheckResult.InvalidFileSize
        } else if (response.packageName.isNotEmpty() && !response.packageName.equals(info.packageName, true)) {
            CheckResult.InvalidPackageName
        } else if (response.fileMd5.isNotEmpty() && !response.fileMd5.equals(apk.readBytesWithBuffer(8192).toHex(true).asString, true)) {
            CheckResult.InvalidFileMd5
        } else {
            CheckResult.Success
        }
    }

    internal fun sendResult(result: CheckResult, manually: Int = 0, data: Any? = null): Boolean {
        return handler.n(MSG_CHECK_UPDATE_RESULT, result.code, manually, data)
    }

    internal fun sendProgress(response: CheckResponse?, done: Boolean): Boolean {
        return handler.n(MSG_FINISH_DOWNLOADING_APK, done.toInt(), 0, response)
    }

    internal fun sendProgress(response: CheckResponse?, progress: Int): Boolean {
        val what = when {
            progress == 0 -> MSG_START_DOWNLOADING_APK
            progress < 0 || progress > 100 -> MSG_FINISH_DOWNLOADING_APK
            else -> MSG_UPDATE_DOWNLOADING_PROGRESS
        }
        return handler.n(what, progress, 0, response)
    }

    @JvmName("progress")
    fun progress(context: Context, progress: Int): Notification? {
        val config = notification ?: return null
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, k_2.i(context))
        config.invoke(builder)
        builder.setLocalOnly(true)
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        builder.setOngoing(true)
        builder.setProgress(100, progress, progress <= 0)
        builder.setContentInfo(String.format("%d%%", progress))
        return builder.build()
    }
}
