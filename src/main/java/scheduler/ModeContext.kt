/*
 * A TaskContext that returns a fixed task mode and does nothing after a run.
 */
package scheduler

internal class ModeContext(
    private val taskMode: Int
) : TaskContext {
    override fun afterRun() = Unit
    override fun getTaskMode(): Int = taskMode
}
