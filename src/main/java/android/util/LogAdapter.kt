/*
 * Forwards Logger output to android.util.Log by level; any other level value goes to Log.println
 * unchanged as its priority.
 */
package android.util

import app.util.Logger

fun Logger.enableLogging() = addAdapter(::logByLevel)

private fun logByLevel(level: Int, tag: String, message: String) {
	when (level) {
		Log.VERBOSE -> Log.v(tag, message)
		Log.DEBUG -> Log.d(tag, message)
		Log.INFO -> Log.i(tag, message)
		Log.WARN -> Log.w(tag, message)
		Log.ERROR -> Log.e(tag, message)
		else -> Log.println(level, tag, message)
	}
}
