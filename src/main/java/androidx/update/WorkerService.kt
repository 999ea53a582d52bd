/*
 * Downloads an update APK in the background when asked by action, showing foreground progress
 * notifications, then checks the file and installs or deletes it. onHandleAction unpacks a
 * CheckResponse from the Bundle and calls download. download validates the URL and file name,
 * blocks concurrent downloads with a shared AtomicBoolean, streams the file into AppUpdater.folder
 * and reports progress and results through AppUpdater.
 */
package androidx.update

import android.app.Notification
import android.app.BaseIntentService
import android.app.startForegroundSafely
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.update.CheckResult.Companion.hasError
import app.fileio.copyTo
import app.fileio.deleteFile
import app.fileio.writeWith
import app.http2.fetchStream
import app.packages.getPackageArchiveInfoFor
import app.packages.installApk
import math.TimeMath
import java.io.File
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

internal class WorkerService: BaseIntentService(
    "Update Worker Service"
) {
    companion object {
        internal val ACTION_DOWNLOAD_APK_FILE = "androidx.update.WorkerService.downloadApkFile"
        internal val EXTRA_RESPONSE_JSON = "responseJson"

        /**
         * Lives in the companion, so it is shared by all instances and allows only one download at
         * a time in the process.
         */
        private val _downloading = AtomicBoolean(false)

        internal val downloading get() = _downloading.get()
    }

    /**
     * Stays fixed for this service instance, so each startForeground call updates the same
     * notification.
     */
    private val notificationId by lazy { System.identityHashCode(this) }

    private fun download(response: CheckResponse): Unit = response.run {
        if (fileUrl.isEmpty()) {
            AppUpdater.sendResult(CheckResult.InvalidFileUrl, 0, response)
            return@run
        }

        // Rejects names that would leave the folder: File(name).name differs from the name when it
        // holds a path separator, so "a/b.apk" gives "b.apk" and fails.
        if (fileName.isEmpty() || fileName == "." || fileName == ".." || File(fileName).name != fileName) {
            AppUpdater.sendResult(CheckResult.InvalidFileName, 0, response)
            return@run
        }

        val url = try {
            URL(fileUrl)
        } catch (tr: Throwable) {
            tr.printStackTrace()
            AppUpdater.sendResult(CheckResult.InvalidFileUrl, 0, response)
            return@run
        }

        // getAndSet claims the flag atomically. If it was already true, another download is
        // running, and this call returns without changing the flag.
        if (_downloading.getAndSet(true)) {
            AppUpdater.sendResult(CheckResult.Downloading, 0, response)
            return@run
        }

        AppUpdater.sendProgress(this, 0)
        val file = File(AppUpdater.folder, response.fileName)
        var downloaded = false
        // Only a file that passed the checks is installed; any other is deleted.
        var checked = false

        try {
            this@WorkerService.startForeground(AppUpdater.progress(context, 0))
            val responseCode = url.fetchStream(AppUpdater.request) { total, input ->
                file.writeWith(false, -1L) { output ->
                    var time = 0L
                    input.copyTo(output, AppUpdater.bufferSize) {
                        val t = System.currentTimeMillis()
                        // throttle progress updates to one per 300 ms
                        if (t - time >= 300L) {
                            // This is bytes copied over total, scaled to 100, so 512 of 2048 bytes
                            // gives 25F before TimeMath.percent.
                            val progress = TimeMath.percent(it * 100F / total)
                            AppUpdater.sendProgress(response, progress)
                            this@WorkerService.startForeground(AppUpdater.progress(context, progress))
                            time = t
                        }
                    }
                }
            }
            val packageInfo = this@WorkerService.getPackageArchiveInfoFor(file)
            // Only an HTTP 200 reply whose file parses as a package archive counts as downloaded.
            // The packageInfo!! below relies on this.
            downloaded = responseCode == 200 && packageInfo != null

            if (downloaded) {
                val result = AppUpdater.check(context, file, packageInfo!!, response)
                if (result.hasError) {
                    AppUpdater.sendResult(result, 0, response)
                }
                checked = !result.hasError
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        } finally {
            // Runs after success, failure or an exception. It frees the download flag, reports the
            // final state and removes the notification. checked stays false on any exception, so
            // such a file is deleted.
            _downloading.set(false)
            AppUpdater.sendProgress(this, downloaded)
            this@WorkerService.stopForeground(true)

            if (checked) {
                if (AppUpdater.autoInstall) {
                    this@WorkerService.installApk(file)
                }
            } else {
                file.deleteFile()
            }
        }
    }

    internal fun startForeground(notification: Notification?) {
        if (notification == null) return
        startForegroundSafely(notificationId, notification)
    }

    override fun onHandleAction(action: String, bundle: Bundle?) {
        if (action == ACTION_DOWNLOAD_APK_FILE && bundle != null) {
            try {
                // API 33 adds a typed getParcelable, while older releases use the untyped one. The
                // cast covers both branches.
                val response = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(EXTRA_RESPONSE_JSON, CheckResponse::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<Parcelable>(EXTRA_RESPONSE_JSON)
                }) as CheckResponse?
                if (response != null) {
                    download(response)
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
        }
    }
}
