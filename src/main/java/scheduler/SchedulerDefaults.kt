package scheduler

internal object SchedulerDefaults {
    /**
     * The context of tasks built without one: mode 0, nothing after the run.
     */
    @JvmField
    val defaultContext: TaskContext = ModeContext(0)
}
