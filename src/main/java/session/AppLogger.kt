/*
 * Writes debug messages to the root logger and also appends each message to a list created with a
 * bound of 1000.
 */
package session

import app.util.Logger
import collections.BoundedList

object AppLogger {

    private val recentLogs = BoundedList.create<String>(1000)

    fun log(tag: String, message: String) {
        Logger.ROOT.debug(tag, message)
        recentLogs.add(message)
    }

    fun logError(tag: String, message: String, e: Throwable?) {
        Logger.ROOT.debug(tag, message, error = e)
        // When e is null only the message is stored; otherwise its stack trace follows the message
        // after a newline.
        recentLogs.add(if (e != null) message + "\n" + e.stackTraceToString() else message)
    }

}
