// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log, which no registry serves to this
// build. Written from the app's callers (logging/XlogInitializer); only the members they use.
package com.tencent.mars.xlog

/**
 * The logging front: hands every line to the implementation set with [setLogImp].
 */
object Log {
    const val LEVEL_VERBOSE = 0
    const val LEVEL_DEBUG = 1
    const val LEVEL_INFO = 2
    const val LEVEL_WARNING = 3
    const val LEVEL_ERROR = 4

    /**
     * Where the lines go. [Xlog] writes them to files.
     */
    interface LogImp {
        fun log(level: Int, tag: String, msg: String)
        fun appenderFlush(sync: Boolean)
        fun setConsoleLogOpen(open: Boolean)
        fun setMaxFileSize(size: Long)
        fun setMaxAliveTime(seconds: Long)
    }

    @Volatile
    private var imp: LogImp? = null

    @JvmStatic
    fun setLogImp(imp: LogImp?) {
        this.imp = imp
    }

    @JvmStatic
    fun setConsoleLogOpen(open: Boolean) {
        imp?.setConsoleLogOpen(open)
    }

    /**
     * Files last written more than this many seconds ago are deleted.
     */
    @JvmStatic
    fun setMaxAliveTime(seconds: Long) {
        imp?.setMaxAliveTime(seconds)
    }

    /**
     * A log file that reaches this many bytes is closed and the next lines go to a new file.
     */
    @JvmStatic
    fun setMaxFileSize(size: Long) {
        imp?.setMaxFileSize(size)
    }

    @JvmStatic
    fun appenderFlush() {
        imp?.appenderFlush(false)
    }

    @JvmStatic
    fun appenderFlushSync(sync: Boolean) {
        imp?.appenderFlush(sync)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        imp?.log(LEVEL_VERBOSE, tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        imp?.log(LEVEL_DEBUG, tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        imp?.log(LEVEL_INFO, tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        imp?.log(LEVEL_WARNING, tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        imp?.log(LEVEL_ERROR, tag, msg)
    }
}
