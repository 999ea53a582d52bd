package scheduler

import kotlin.jvm.JvmField
import x3.g0_2

internal class RunnableTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : Task(submissionTime, taskContext) {
    override fun run() {
        // afterRun runs even when the block throws, so the context always sees completion.
        try {
            block.run()
        } finally {
            taskContext.afterRun()
        }
    }

    override fun toString(): String {
        return "Task[" + g0_2.a(block) + '@' + g0_2.b(block) + ", " + submissionTime + ", " + taskContext + ']'
    }
}
