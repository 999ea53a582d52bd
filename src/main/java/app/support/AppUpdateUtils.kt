package app.support

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.AnyThread
import androidx.update.AppUpdater
import androidx.update.CheckResponse
import app.http2.guessFileName
import app.net.WebApi
import app.packages.AppInfo
import app.thread.ThreadGuard
import app.thread.ThreadPoster
import com.fasterxml.jackson.JacksonUtils
import com.fasterxml.jackson.databind.JsonNode
import session.AppLogger

@SuppressLint("WrongThread")
@AnyThread
fun checkForUpdate(context: Context, timeout: Long) {
  // On the main thread the call is handed to ThreadPoster and returns at once. The check only runs
  // where isMainThread is false.
  if (ThreadGuard.isMainThread()) {
    ThreadPoster.post { checkForUpdate(context, timeout) }
    return
  }
  val result = AppUpdater.check(context, timeout)
  AppLogger.instance.log("升级", "检查更新:" + result.toResultLabel())
}

fun initUpdater(context: Context) {
  AppUpdater.updateChecker = UpdateCheckerFetcher
  AppUpdater.init(context)
}

@SuppressLint("WrongThread")
@AnyThread
fun startUpdateCheck(context: Context) {
  if (ThreadGuard.isMainThread()) {
    ThreadPoster.post { startUpdateCheck(context) }
    return
  }
  showDialogMessage("开始检查更新")
  AppUpdater.check(context, true)
}

/**
 * Missing fields become empty strings or zero rather than null.
 */
fun parseCheckResponse(node: JsonNode): CheckResponse {
  return CheckResponse().apply {
    packageName = AppInfo.EMPTY.packageName
    fileMd5 = JacksonUtils.getString(node, "md5").orEmpty()
    fileUrl = JacksonUtils.getString(node, "downUrl").orEmpty()
    updates = JacksonUtils.getString(node, "updateLog").orEmpty()
    versionName = JacksonUtils.getString(node, "displayVersion").orEmpty()
    minVersionCode = JacksonUtils.getInt(node, "minVersion") ?: 0
    versionCode = JacksonUtils.getLong(node, "latestVersion") ?: 0L
    fileSize = JacksonUtils.getLong(node, "fileSize") ?: 0L
    // Forced when the installed version code is below minVersion, e.g. 5 < 7 forces the update.
    forceUpdate = AppInfo.EMPTY.versionCode < minVersionCode
    // Derived from fileUrl, so it must stay after fileUrl is set.
    fileName = fileUrl.guessFileName()
  }
}

private object UpdateCheckerFetcher : () -> CheckResponse? {
  override fun invoke(): CheckResponse? {
    // Yields null without parsing if the response, body or content is null.
    val content = WebApi.checkUpdate()?.body()?.content
    return content?.let { parseCheckResponse(it) }
  }
}
