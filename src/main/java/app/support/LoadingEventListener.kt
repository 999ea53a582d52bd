package app.support

import app.net.NoLoading
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Request
import retrofit2.Invocation
import java.io.IOException

/**
 * Shows loading when a call starts and hides it when the call ends or fails. A suppressed request
 * skips both, so the show and hide calls stay paired.
 */
class LoadingEventListener : EventListener() {
    /**
     * A request is suppressed if it has a Boolean tag that is true, or if its Retrofit method
     * carries NoLoading.
     */
    private fun isSuppressed(request: Request): Boolean {
        return request.tag(Boolean::class.javaObjectType) == true ||
                request.tag(Invocation::class.java)?.method()
                    ?.getAnnotation(NoLoading::class.java) != null
    }

    override fun callEnd(call: Call) {
        if (isSuppressed(call.request())) {
            return
        }
        startDelayedPulse(1)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        if (isSuppressed(call.request())) {
            return
        }
        startDelayedPulse(1)
    }

    override fun callStart(call: Call) {
        if (isSuppressed(call.request())) {
            return
        }
        startSecondaryDelayed(1)
    }
}
