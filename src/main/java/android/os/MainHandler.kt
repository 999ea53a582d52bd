package android.os

import app.threading.getMainLooper

/**
 * A [Handler] bound to the looper returned by [getMainLooper].
 */
abstract class MainHandler private constructor() : Handler(getMainLooper()) {
    /**
     * The companion is the only instance the private constructor allows, so MainHandler itself is
     * the handler.
     */
    companion object : MainHandler()
}
