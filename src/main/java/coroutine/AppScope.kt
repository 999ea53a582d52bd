package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app-wide scope: jobs run on the IO dispatcher and live as long as the process.
 */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {

    fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    suspend fun <T> onMain(block: suspend CoroutineScope.() -> T): T = runOnMain(block)
}

/**
 * Runs the block on the main thread and returns its result to the calling coroutine.
 */
suspend fun <T> runOnMain(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.Main, block)
