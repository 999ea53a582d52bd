/*
 * Wraps a Runnable as a Task. run calls taskContext.afterRun even when the block throws. toString
 * shows the block's class name, its identity hash in hex, the submission time and the context.
 */
package scheduler

import kotlin.jvm.JvmField

internal class RunnableTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : Task(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterRun()
        }
    }

    override fun toString(): String {
        return "Task[" + block.javaClass.simpleName + '@' + Integer.toHexString(System.identityHashCode(block)) + ", " + submissionTime + ", " + taskContext + ']'
    }
}
