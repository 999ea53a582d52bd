package scheduler

import c4.p_2
import app.coroutines.g_2
import x3.c0_2

internal object DispatcherImpl : c0_2() {
    override fun dispatch(context: g_2, block: Runnable) {
        Scheduler.instance.dispatchTask(block, SchedulerDefaults.dispatchContext, false)
    }

    override fun dispatchYield(context: g_2, block: Runnable) {
        // Differs from dispatch only in passing true as the last argument.
        Scheduler.instance.dispatchTask(block, SchedulerDefaults.dispatchContext, true)
    }

    override fun limitedParallelism(parallelism: Int): c0_2 {
        p_2.a(parallelism)
        // At or above the scheduler maximum, this same dispatcher is returned instead of a limited
        // one.
        if (parallelism >= SchedulerDefaults.maxParallelism) return this
        return super.limitedParallelism(parallelism)
    }
}
