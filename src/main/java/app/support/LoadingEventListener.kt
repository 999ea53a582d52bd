package app.support

import app.net.MethodMarker
import o4.b0_2
import o4.e_2
import o4.r_2
import retrofit2.Invocation
import java.io.IOException

/**
 * Shows loading when e is called and hides it when c or d is called. A suppressed request skips
 * both, so the show and hide calls stay paired.
 */
class LoadingEventListener : r_2() {
    /**
     * A request is suppressed if it has a Boolean tag that is true, or if its Retrofit method
     * carries MethodMarker.
     */
    private fun isSuppressed(request: b0_2): Boolean {
        return request.i(Boolean::class.javaObjectType) == true ||
                request.i(Invocation::class.java)?.method()
                    ?.getAnnotation(MethodMarker::class.java) != null
    }

    override fun c(call: e_2) {
        if (isSuppressed(call.b())) {
            return
        }
        hideLoading()
    }

    override fun d(call: e_2, exception: IOException) {
        if (isSuppressed(call.b())) {
            return
        }
        hideLoading()
    }

    override fun e(call: e_2) {
        if (isSuppressed(call.b())) {
            return
        }
        showLoading()
    }
}
