/*
 * Copies xlog files into a temporary cache folder and zips those of at least 1 KB into a named
 * cache file. It returns that file, or null on failure, showing the loading indicator around the
 * work.
 */
package app.support

import android.content.Context
import androidx.annotation.WorkerThread
import app.fileio.copyFile
import app.fileio.deleteFile
import logging.XlogInitializer
import app.packages.AppInfo
import intents.cacheFile
import app.util.formatNow
import archive.zipFiles
import java.io.File

@WorkerThread
fun File.listLogFiles(saveTo: File): Array<File> {
    // Copying happens inside the filter, so the result holds the source files whose copy
    // succeeded; a null from listFiles becomes an empty array.
    return listFiles {
        "xlog".equals(it.extension, true)
                && it.copyFile(File(saveTo, it.name), true)
    } ?: emptyArray()
}

/**
 * 提取错误日志
 *
 * @return 返回null表示无日志或者日志提取失败
 */
@WorkerThread
fun Context.exportLogs(prefix: String, postfix: String): File? {
    // 复制日志的文件
    val tempDir = cacheFile("temp")
    tempDir ?: run {
        showMessage("日志提取失败")
        return null
    }
    // The name joins an optional prefix, the current time, the version code and the version name;
    // prefix "crash" with a blank postfix gives crash_<time>_c<code>_v<name>.zip.
    val saveTo =
        cacheFile(
            "${if (prefix.isBlank()) "" else "${prefix}_"}${
                formatNow("yyyy-MM-dd HH:mm:ss")
            }_c${AppInfo.versionCode}_v${AppInfo.versionName}${
                if (postfix.isBlank()) "" else "_$postfix"
            }.zip"
        )
    saveTo ?: run {
        tempDir.deleteRecursively()
        showMessage("日志提取失败")
        return null
    }
    if (saveTo.exists()) {
        return saveTo
    }
    // Pairs with startDelayedPulse in the outer finally, which also runs on the early returns
    // inside the try.
    startSecondaryDelayed(1)
    try {
        XlogInitializer.flush(true)
        val logPath = File(XlogInitializer.logDir)
        val fileCopied = arrayListOf<File>()
        fileCopied.addAll(logPath.listLogFiles(tempDir))

        if (fileCopied.isEmpty()) {
            showMessage("日志提取失败")
            return null
        }

        // Only copies of at least 1024 bytes go into the zip; a 900-byte log is copied but left
        // out.
        fun filterLog(file: File): Boolean {
            return file.length() >= 1024
        }

        try {
            if (saveTo.zipFiles(tempDir, ::filterLog)) {
                return saveTo
            }
            saveTo.deleteFile()
            showMessage("日志提取失败")
            return null
        } finally {
            fileCopied.forEach {
                File(tempDir, it.name).deleteFile()
            }
        }
    } catch (e: Throwable) {
        // Any error deletes the partial zip and ends in the null return below, with no message
        // shown.
        e.printStackTrace()
        saveTo.deleteFile()
    } finally {
        tempDir.deleteRecursively()
        startDelayedPulse(1)
    }
    return null
}
