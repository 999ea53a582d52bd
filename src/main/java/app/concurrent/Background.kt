package app.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One shared pool for short jobs off the main thread.
 */
object Background {

    val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }
}
