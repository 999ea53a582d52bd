package android.os

import threads.mainLooper

/**
 * A [Handler] bound to the looper returned by [mainLooper].
 */
abstract class MainHandler private constructor() : Handler(mainLooper()) {
    /**
     * The companion is the only instance the private constructor allows, so MainHandler itself is
     * the handler.
     */
    companion object : MainHandler()
}
