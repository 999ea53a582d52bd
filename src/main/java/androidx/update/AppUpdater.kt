/*
 * Runs an app self-update: a configured checker fetches a CheckResponse, which is compared with
 * the installed version and a user-ignored version, and every outcome is posted as a message to
 * callbacks attached to a handler on the main looper. apply works through a chain of
 * preconditions, reuses an APK already in the folder if it validates, and otherwise starts
 * WorkerService to download it. The last check time, the last response and the ignored version
 * code live in MemoryStore, so the time-throttled check can reuse a cached response without
 * fetching again. init installs the notification configuration that progress later applies to
 * build the download notification.
 */
package androidx.update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.getDefaultChannelId
import android.app.registerNotificationChannel
import android.content.Context
import android.content.pm.PackageInfo
import android.net.isNetworkAvailable
import android.net.isNetworkConnected
import android.net.isWifiConnected
import android.os.Build
import android.os.Handler
import android.os.CallbackHandler
import android.os.Environment
import android.os.bundleOf
import android.os.downloadsDirectory
import android.os.isExternalStorageAccessible
import android.util.MemoryStore
import android.webkit.URLUtil
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.update.CheckResult.Companion.hasError
import app.fileio.isExistingFile
import app.fileio.makeWritable
import app.fileio.readBytesWithBuffer
import app.packages.AppInfo
import app.packages.canRequestInstalls
import app.packages.getAppName
import app.packages.longVersionCodeCompat
import app.packages.longVersionCodeOf
import app.packages.getPackageArchiveInfoFor
import app.packages.versionCodeOf
import app.packages.installApk
import app.threading.getMainLooper
import app.util.Logger
import app.util.toHex
import intents.createIntent
import intents.startServiceSafely
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.reflect.TypeToken
import storage.availableSpace
import util.extensions.asString
import util.extensions.simpleClassName
import util.extensions.toInt

object AppUpdater {

    private val TAG: String by lazy { simpleClassName() }

    private const val KEY_LAST_CHECK_TIME: String = "KEY_LAST_CHECK_TIME"

    /**
     * Message codes that receivers tell apart by what; for MSG_CHECK_UPDATE_RESULT, the result
     * code, the manual flag and the payload are the next three arguments to sendNewMessage.
     */
    const val MSG_CHECK_UPDATE_RESULT: Int = 1899230341
    const val MSG_START_DOWNLOADING_APK: Int = -1693447805
    const val MSG_FINISH_DOWNLOADING_APK: Int = 407876322
    const val MSG_UPDATE_DOWNLOADING_PROGRESS: Int = -1583788399

    /**
     * When apply finds a valid APK already downloaded, true installs it at once; false only
     * reports ApkExists and returns true.
     */
    var autoInstall: Boolean = true

    /**
     * Non-positive values are ignored, so setting 0 keeps the previous size.
     */
    var bufferSize: Int = DEFAULT_BUFFER_SIZE
        set(value) {
            if (value <= 0) {
                return
            }
            field = value
        }

    /**
     * Default used only until init picks a folder based on storage access and SDK level.
     */
    var folder: File = downloadsDirectory ?: Environment.getExternalStorageDirectory()

    /**
     * Read by apply unless the caller passes skipCheckWifi; init resets it to false.
     */
    var wifiOnly: Boolean = false

    /**
     * Builder configuration applied by progress; while it is null, progress returns null and no
     * notification is built.
     */
    var notification: ((NotificationCompat.Builder) -> Unit)? = null

    @JvmField
    var request: ((HttpURLConnection) -> Unit)? = null

    /**
     * While null, check(context, manually) sends no result and returns false.
     */
    private var checker: (() -> CheckResponse?)? = null

    /**
     * getAndSet makes test-and-set atomic, so a second concurrent check sees true and reports
     * Checking.
     */
    private val _checking = AtomicBoolean(false)

    val checking: Boolean get() = _checking.get()

    private const val KEY_IGNORED_VERSION_CODE: String = "KEY_IGNORED_VERSION_CODE"

    /**
     * The default 0 ignores nothing for positive version codes, and the read goes through Number
     * so any stored numeric type converts to Long.
     */
    var ignoredVersionCode: Long
        get() {
            return (MemoryStore.getWithDefault(KEY_IGNORED_VERSION_CODE, object : TypeToken<Long>() {}.type, 0L) as Number).toLong()
        }
        set(value) {
            MemoryStore.putAny(KEY_IGNORED_VERSION_CODE, value)
        }

    private const val KEY_LAST_CHECK_RESPONSE: String = "KEY_LAST_CHECK_RESPONSE"

    val lastCheckResponse: CheckResponse?
        get() {
            return MemoryStore.getOrLoad<CheckResponse>(KEY_LAST_CHECK_RESPONSE, object : TypeToken<CheckResponse>() {}.type)
        }

    private val lastCheckTime: Long
        get() {
            return (MemoryStore.getWithDefault(KEY_LAST_CHECK_TIME, object : TypeToken<Long>() {}.type, 0L) as Number).toLong()
        }

    /**
     * Built on the main looper, so attached callbacks get results on that looper's thread
     * whichever thread sends them.
     */
    private val handler: CallbackHandler = CallbackHandler(getMainLooper())

    fun attach(callback: Handler.Callback) {
        handler.addCallback(callback)
    }

    fun detach(callback: Handler.Callback) {
        handler.removeCallback(callback)
    }

    /**
     * The channel is registered only on O and later. The folder is the app-specific external
     * directory on Q and later (the !! throws if it is null), the downloads directory or filesDir
     * on older versions, and filesDir when external storage is not accessible. The notification
     * lambda captures channelId and appName.
     */
    fun init(context: Context, name: String = "更新") {
        val channelId = "${context.packageName}.update"
        val appName = context.getAppName()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH).apply {
                this.enableVibration(false)
                this.enableLights(false)
                this.setShowBadge(true)
                this.setBypassDnd(true)
                this.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            context.registerNotificationChannel(channel)
        }
        wifiOnly = false
        folder = if (context.isExternalStorageAccessible()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getExternalFilesDir(null)!!
            } else {
                downloadsDirectory ?: context.filesDir
            }
        } else {
            context.filesDir
        }
        notification = {
            it.setChannelId(channelId)
            it.setSmallIcon(AppInfo.iconRes)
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

    /**
     * Fetches again when timeSpan is not positive or has elapsed; since lastCheckTime defaults to
     * 0, the first call always fetches. Example: timeSpan 86400000 and a check one hour ago means
     * no fetch, and true is returned only when the cached response forces an update, which posts
     * ForceUpdate as an automatic result.
     */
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

    /**
     * Network is tested before taking the flag, and the Checking return happens before the try, so
     * the finally never clears a flag owned by a check still running. Returns true only when a
     * non-null response arrived. Timeouts map to Timeout; any other Throwable maps to Other with
     * the exception as payload.
     */
    @WorkerThread
    @JvmName("check")
    fun check(context: Context, manually: Boolean = true): Boolean {
        if (!context.isNetworkAvailable()) {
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
                    // The time is stored only for a non-null response, so a failed fetch is
                    // retried on the next throttled call.
                    MemoryStore.putAny(KEY_LAST_CHECK_RESPONSE, response)
                    MemoryStore.putAny(KEY_LAST_CHECK_TIME, System.currentTimeMillis())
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

    /**
     * Branch order matters: a forced update wins even over an ignored version, and ignoring
     * applies only to automatic checks. Example: installed 10, response 12, ignored 12, not forced
     * gives IgnoredUpdate when automatic but NewUpdate when manual.
     */
    @JvmName("check")
    fun check(context: Context, response: CheckResponse?, manually: Boolean = true) {
        if (response == null || response.versionCode <= context.longVersionCodeOf) {
            sendResult(CheckResult.NoUpdate, manually.toInt(), response)
        } else if (needForceUpdate(context, response)) {
            sendResult(CheckResult.ForceUpdate, manually.toInt(), response)
        } else if (!manually && response.versionCode <= ignoredVersionCode) {
            sendResult(CheckResult.IgnoredUpdate, data = response)
        } else {
            sendResult(CheckResult.NewUpdate, manually.toInt(), response)
        }
    }

    /**
     * Example: minVersionCode 8 with installed version 7 gives true even when forceUpdate is
     * false.
     */
    fun needForceUpdate(context: Context, response: CheckResponse?): Boolean {
        return response != null && (response.forceUpdate || response.minVersionCode > context.versionCodeOf)
    }

    /**
     * Each failed precondition posts its result with the response as payload and returns false.
     * true means an existing APK was reported or installed, or the download service was started.
     */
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
        if (!context.isNetworkConnected()) {
            sendResult(CheckResult.NoNetwork, data = response)
            Logger.ROOT.error(TAG, "Network is NOT Connected")
            return false
        }
        if (!skipCheckWifi && wifiOnly && !context.isWifiConnected()) {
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

        // A missing name is guessed from the URL, must end in .apk, and is written back into the
        // response so the service receives it.
        if (response.fileName.isEmpty()) {
            val fileName = URLUtil.guessFileName(response.fileUrl, null, null)
            if (fileName.isEmpty() || !fileName.endsWith(".apk")) {
                sendResult(CheckResult.InvalidFileName, data = response)
                Logger.ROOT.error(TAG, "Invalid File Name")
                return false
            }
            response.fileName = fileName
        }

        // Checked only when the size is known and the reported space is positive; a size equal to
        // the free space is also rejected.
        if (response.fileSize > 0) {
            val space = availableSpace(folder.absolutePath)
            if (space > 0 && response.fileSize >= space) {
                Logger.ROOT.error(TAG, "No Enough Space : [ ${response.fileSize} -> $space]")
                sendResult(CheckResult.NoEnoughSpace, data = response)
                return false
            }
        }

        val apk = File(folder, response.fileName)

        // Rejects a name such as ../x.apk whose canonical path leaves the folder.
        if (!isInsideFolder(apk)) {
            sendResult(CheckResult.InvalidFileName, data = response)
            Logger.ROOT.error(TAG, "Invalid File Name")
            return false
        }

        if (!apk.makeWritable(false)) {
            sendResult(CheckResult.CannotWrite, data = response)
            Logger.ROOT.error(TAG, "Cannot Access SD Card")
            return false
        }
        // An existing file that fails validation is deleted and downloaded again, and its
        // validation result is reported only if deletion fails. A valid file whose install does
        // not start is deleted and downloaded again; if that delete fails, false is returned with
        // no message.
        if (apk.isExistingFile()) {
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

        // The response travels in the extras under EXTRA_RESPONSE_JSON; success means
        // startServiceSafely returned non-null.
        val intent = createIntent(
            context,
            WorkerService::class.java,
            WorkerService.ACTION_DOWNLOAD_APK_FILE,
            null,
            bundleOf(WorkerService.EXTRA_RESPONSE_JSON, response),
            null
        )
        return context.startServiceSafely(intent) != null
    }

    /**
     * The trailing separator stops a sibling with the same prefix from matching: with folder
     * /a/dl, the file /a/dl2/x.apk is rejected. Any exception from canonicalPath yields false.
     */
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
        // An archive the package manager cannot parse yields InvalidFile before any other check.
        val packageInfo = context.getPackageArchiveInfoFor(apk) ?: return CheckResult.InvalidFile
        return check(context, apk, packageInfo, response)
    }

    /**
     * The first failing test decides the result. The version must exceed the installed one and be
     * at least the response's; size and hash are checked only when given; package name and hash
     * compare ignoring case.
     */
    @JvmName("check")
    fun check(context: Context, apk: File, info: PackageInfo, response: CheckResponse): CheckResult {
        return if (info.versionCode <= context.versionCodeOf || info.longVersionCodeCompat < response.versionCode) {
            CheckResult.InvalidFileVersionCode
        } else if (response.fileSize > 0 && apk.length() != response.fileSize) {
            CheckResult.InvalidFileSize
        } else if (response.packageName.isNotEmpty() && !response.packageName.equals(info.packageName, true)) {
            CheckResult.InvalidPackageName
        } else if (response.fileMd5.isNotEmpty() && !response.fileMd5.equals(apk.readBytesWithBuffer(8192).toHex(true).asString(), true)) {
            CheckResult.InvalidFileMd5
        } else {
            CheckResult.Success
        }
    }

    /**
     * manually defaults to 0, so results from apply are always sent as not manual.
     */
    internal fun sendResult(result: CheckResult, manually: Int = 0, data: Any? = null): Boolean {
        return handler.sendNewMessage(MSG_CHECK_UPDATE_RESULT, result.code, manually, data)
    }

    internal fun sendProgress(response: CheckResponse?, done: Boolean): Boolean {
        // done becomes 1 or 0 in the first argument, with the response as payload.
        return handler.sendNewMessage(MSG_FINISH_DOWNLOADING_APK, done.toInt(), 0, response)
    }

    internal fun sendProgress(response: CheckResponse?, progress: Int): Boolean {
        // Example: 0 gives start, 45 gives update, and -1 or 101 gives finish, with the raw value
        // still sent in the first argument.
        val what = when {
            progress == 0 -> MSG_START_DOWNLOADING_APK
            progress < 0 || progress > 100 -> MSG_FINISH_DOWNLOADING_APK
            else -> MSG_UPDATE_DOWNLOADING_PROGRESS
        }
        return handler.sendNewMessage(what, progress, 0, response)
    }

    @JvmName("progress")
    fun progress(context: Context, progress: Int): Notification? {
        val config = notification ?: return null
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, context.getDefaultChannelId())
        config.invoke(builder)
        builder.setLocalOnly(true)
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        builder.setOngoing(true)
        builder.setProgress(100, progress, progress <= 0)
        builder.setContentInfo(String.format("%d%%", progress))
        return builder.build()
    }
}
