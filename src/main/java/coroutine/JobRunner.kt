package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Runs jobs on the IO dispatcher under one supervisor, so a failed job leaves the others and the
 * runner usable.
 */
class JobRunner {
    private val supervisor = SupervisorJob()
    private val scope = CoroutineScope(supervisor + Dispatchers.IO)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * True while any job launched here is still running.
     */
    fun isActive(): Boolean = supervisor.children.any { it.isActive }

    /**
     * Cancels the running jobs; the runner takes new ones afterwards.
     */
    fun cancelChildren() = supervisor.cancelChildren()
}
