package scheduler

/**
 * What a task carries besides its block: the mode it runs in and a hook after it ran.
 */
internal interface TaskContext {
    fun afterRun()
    fun getTaskMode(): Int
}
