/*
 * Base for runnable tasks that carry a mutable submission time and context. The no-argument
 * constructor uses 0 and SchedulerDefaults.defaultContext.
 */
package scheduler

import kotlin.jvm.JvmField

internal abstract class Task(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext,
) : Runnable {
    constructor() : this(
        submissionTime = 0L,
        taskContext = SchedulerDefaults.defaultContext,
    )
}
