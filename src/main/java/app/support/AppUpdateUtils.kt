/*
 * Runs app update checks through AppUpdater away from the main thread and supplies the checker
 * that fetches update data. initUpdater registers UpdateCheckerFetcher, which calls
 * WebApi.checkUpdate and turns the JSON content into a CheckResponse with parseCheckResponse.
 * checkForUpdate and startUpdateCheck re-post themselves to Background.executor when called on the
 * main thread, then call AppUpdater.check.
 */
package app.support

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.AnyThread
import androidx.update.AppUpdater
import androidx.update.CheckResponse
import app.http2.guessFileName
import app.net.WebApi
import app.packages.AppInfo
import app.concurrent.Background
import com.fasterxml.jackson.JacksonUtils
import com.fasterxml.jackson.databind.JsonNode
import session.AppLogger
import threads.isMainThread

@SuppressLint("WrongThread")
@AnyThread
fun checkForUpdate(context: Context, timeout: Long) {
  // On the main thread the call is handed to a background thread and returns at once. The check
  // only runs where isMainThread is false.
  if (isMainThread) {
    Background.executor.execute { checkForUpdate(context, timeout) }
    return
  }
  val result = AppUpdater.check(context, timeout)
  // The result of the timed check is only logged, not returned.
  AppLogger.log("升级", "检查更新:" + result.toResultLabel())
}

fun initUpdater(context: Context) {
  AppUpdater.setUpdateChecker(UpdateCheckerFetcher)
  AppUpdater.init(context)
}

@SuppressLint("WrongThread")
@AnyThread
fun startUpdateCheck(context: Context) {
  if (isMainThread) {
    Background.executor.execute { startUpdateCheck(context) }
    return
  }
  showDialogMessage("开始检查更新")
  AppUpdater.check(context, true)
}

fun parseCheckResponse(node: JsonNode): CheckResponse {
  return CheckResponse().apply {
    packageName = AppInfo.packageName
    fileMd5 = JacksonUtils.getString(node, "md5").orEmpty()
    fileUrl = JacksonUtils.getString(node, "downUrl").orEmpty()
    updates = JacksonUtils.getString(node, "updateLog").orEmpty()
    versionName = JacksonUtils.getString(node, "displayVersion").orEmpty()
    // A missing minVersion becomes 0, so forceUpdate below stays false for any non-negative
    // installed versionCode.
    minVersionCode = JacksonUtils.getInt(node, "minVersion") ?: 0
    versionCode = JacksonUtils.getLong(node, "latestVersion") ?: 0L
    fileSize = JacksonUtils.getLong(node, "fileSize") ?: 0L
    // For example, installed versionCode 10 with minVersion 12 gives 10 < 12, so the update is
    // forced; with minVersion 10 it is not.
    forceUpdate = AppInfo.versionCode < minVersionCode
    fileName = fileUrl.guessFileName()
  }
}

private object UpdateCheckerFetcher : () -> CheckResponse? {
  override fun invoke(): CheckResponse? {
    // A missing response, body or content makes this null, so parsing is skipped and the checker
    // returns null.
    val content = WebApi.checkUpdate()?.body()?.content
    return content?.let { parseCheckResponse(it) }
  }
}
