// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog, which no registry serves to this
// build. Written from the app's callers (logging/XlogInitializer); only the members they use.
// It writes plain text lines: compression, encryption (pubkey) and the cache folder are accepted
// and not used.
package com.tencent.mars.xlog

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends log lines to `<logdir>/<nameprefix>_<yyyyMMdd>.xlog`, then `..._1.xlog`, `..._2.xlog`
 * once a file reaches the size limit. Lines under the configured level are dropped. In async mode
 * lines wait in memory until a flush or until 16 KiB have gathered; in sync mode each line is
 * written at once.
 */
class Xlog : Log.LogImp {

    class XLogConfig {
        @JvmField var level: Int = Log.LEVEL_INFO
        @JvmField var mode: Int = MODE_ASYNC
        @JvmField var logdir: String = ""
        @JvmField var nameprefix: String = ""
        @JvmField var pubkey: String = ""
        @JvmField var compressmode: Int = 0
        @JvmField var compresslevel: Int = 0
        @JvmField var cachedir: String = ""
        @JvmField var cachedays: Int = 0
    }

    override fun log(level: Int, tag: String, msg: String) = Appender.append(level, tag, msg)

    override fun appenderFlush(sync: Boolean) = Appender.flush()

    override fun setConsoleLogOpen(open: Boolean) {
        Appender.console = open
    }

    override fun setMaxFileSize(size: Long) {
        Appender.maxFileSize = size
    }

    override fun setMaxAliveTime(seconds: Long) = Appender.deleteOlderThan(seconds)

    private object Appender {
        private const val BUFFER_LIMIT = 16 * 1024
        private val levelNames = charArrayOf('V', 'D', 'I', 'W', 'E')
        private val buffer = StringBuilder()
        private var config: XLogConfig? = null
        private var fileIndex = 0
        private var fileDay = ""

        @Volatile var console = false
        @Volatile var maxFileSize = 0L

        @Synchronized
        fun open(config: XLogConfig) {
            flush()
            this.config = config
            fileIndex = 0
            File(config.logdir).mkdirs()
        }

        @Synchronized
        fun append(level: Int, tag: String, msg: String) {
            val config = config ?: return
            if (level < config.level) return
            val name = levelNames[level.coerceIn(0, levelNames.size - 1)]
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            buffer.append('[').append(name).append("][").append(time).append("][")
                .append(Thread.currentThread().id).append("][").append(tag).append("] ")
                .append(msg).append('\n')
            if (console) android.util.Log.println(android.util.Log.VERBOSE + level, tag, msg)
            if (config.mode == MODE_SYNC || buffer.length >= BUFFER_LIMIT) flush()
        }

        @Synchronized
        fun flush() {
            val config = config ?: return
            if (buffer.isEmpty()) return
            val bytes = buffer.toString().toByteArray(Charsets.UTF_8)
            buffer.setLength(0)
            val file = currentFile(config)
            try {
                FileOutputStream(file, true).use { it.write(bytes) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @Synchronized
        fun deleteOlderThan(seconds: Long) {
            val config = config ?: return
            if (seconds <= 0) return
            val oldest = System.currentTimeMillis() - seconds * 1000
            File(config.logdir).listFiles { f -> f.name.endsWith(".xlog") && f.lastModified() < oldest }
                ?.forEach { it.delete() }
        }

        /**
         * The file of today; past the size limit, the next numbered file of today.
         */
        private fun currentFile(config: XLogConfig): File {
            val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            if (day != fileDay) {
                fileDay = day
                fileIndex = 0
            }
            File(config.logdir).mkdirs()
            while (true) {
                val suffix = if (fileIndex == 0) "" else "_$fileIndex"
                val file = File(config.logdir, "${config.nameprefix}_$day$suffix.xlog")
                if (maxFileSize <= 0 || file.length() < maxFileSize) return file
                fileIndex++
            }
        }
    }

    companion object {
        const val MODE_ASYNC = 0
        const val MODE_SYNC = 1

        /**
         * Opens the appender with the config; later lines go to its folder.
         */
        @JvmStatic
        fun appenderOpen(config: XLogConfig) = Appender.open(config)
    }
}
