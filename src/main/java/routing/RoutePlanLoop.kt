package routing

import java.io.IOException

class RoutePlanLoop(
    override val planner: RoutePlanner
) : Chain {
    override fun execute(): Response {
        var caused: IOException? = null
        while (true) {
            if (planner.isCanceled()) throw IOException("Canceled")
            try {
                val call = planner.plan()
                if (!call.isReady) {
                    // Run the first connect step, then the follow-up step if the first one succeeded.
                    val result = call.startConnect().run { if (isSuccess()) call.finishConnect() else this }
                    when {
                        result.failure() != null -> throw result.failure()!!
                        result.nextPlan() != null -> {
                            // The follow-up plan goes to the front, so the next pass tries it
                            // before any other pending plan.
                            planner.pendingPlans().addFirst(result.nextPlan()!!)
                            continue
                        }
                    }
                }
                return call.complete()
            } catch (ioe: IOException) {
                // The first failure becomes the thrown exception and later ones are attached as
                // suppressed, so the earliest cause is reported first.
                if (caused == null) caused = ioe else caused.addSuppressed(ioe)
                if (!planner.shouldRetry()) {
                    throw caused
                }
            }
        }
    }
}
