/*
 * Starts the Xlog native logger once and sends Logger.ROOT output to it through an adapter. The
 * initialized flag is shared with flush, so flush does nothing until init has run. Calls to init
 * after the first only log and return.
 */
package logging

import android.app.Application
import app.context.AppContextHolder
import app.fileio.join
import app.util.Logger
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import intents.cacheDirPath
import java.util.concurrent.atomic.AtomicBoolean
import util.extensions.ifNullOrBlankDefault
import util.extensions.simpleClassName

/**
 * Initializes Xlog as the logging backend and registers it as a printer for [Logger].
 */
object XlogInitializer {
  private val initialized = AtomicBoolean(false)
  private val logTag = simpleClassName()
  var logDir: String = ""
    private set
  /**
   * printLog drops any message whose level is below this.
   */
  private var logLevel = 1

  private fun registerPrinter() = Logger.ROOT.addAdapter(logPrinter)

  fun flush(sync: Boolean) {
    if (!initialized.get()) return
    if (sync) Log.appenderFlushSync(true) else Log.appenderFlush()
  }

  @JvmOverloads
  @Synchronized
  fun init(
    application: Application,
    logDir: String? = null,
    debug: Boolean = AppContextHolder.isDebuggable,
    async: Boolean = true,
    cacheDays: Int = 30,
    compressMode: Int = 1,
    compressLevel: Int = 9,
    maxAliveTime: Long = 0L,
    maxFileSize: Long = 20971520L,
    pubKey: String = ""
  ) {
    Logger.ROOT.verbose(logTag,
        "init: $logDir debug=$debug async=$async days=$cacheDays")
    // getAndSet makes every call after the first return here, though the verbose line above still
    // prints.
    if (initialized.getAndSet(true)) return

    // The native libraries are loaded before any Xlog call below.
    System.loadLibrary("c++_shared")
    System.loadLibrary("marsxlog")

    val config = Xlog.XLogConfig()
    // 1 = debug, 2 = info
    config.level = if (debug) 1 else 2
    config.cachedays = cacheDays
    // 0 = async, 1 = sync
    config.mode = if (async) 0 else 1
    // A null or blank logDir falls back to a logs folder under the app cache directory, and that
    // path serves as both the cache and the log directory.
    val logdir = logDir.ifNullOrBlankDefault {
      join(application.cacheDirPath(), "logs")
    }
    this.logDir = logdir
    config.cachedir = logdir
    config.logdir = logdir
    // The file name prefix carries the process id.
    config.nameprefix = "P${android.os.Process.myPid()}"
    config.compressmode = compressMode
    config.compresslevel = compressLevel
    config.pubkey = pubKey

    Xlog.appenderOpen(config)
    Log.setLogImp(Xlog())
    Log.setConsoleLogOpen(false)

    // A zero or negative limit leaves Xlog's own setting unchanged.
    if (maxAliveTime > 0) {
      Log.setMaxAliveTime(maxAliveTime)
    }
    if (maxFileSize > 0) {
      Log.setMaxFileSize(maxFileSize)
    }

    registerPrinter()
  }

  private fun printLog(
    level: Int,
    tag: String,
    msg: String
  ) {
    if (level < logLevel) return
    // Levels other than debug, info, warn and error, verbose included, go to Log.v.
    when (level) {
      android.util.Log.DEBUG -> Log.d(tag, msg)
      android.util.Log.INFO -> Log.i(tag, msg)
      android.util.Log.WARN -> Log.w(tag, msg)
      android.util.Log.ERROR -> Log.e(tag, msg)
      else -> Log.v(tag, msg)
    }
  }

  private val logPrinter = Logger.Adapter {
    level: Int,
    tag: String,
    msg: String ->
    printLog(level, tag, msg)
  }
}
