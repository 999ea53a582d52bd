/*
 * Startup base screen that, on its first view creation, waits three seconds on the main dispatcher
 * and then picks the home or login screen from the login state. It lays the privacy consent dialog
 * on top when consent is missing. Its coroutines run in a scope owned by the controller and
 * cancelled in onDestroyView, so the delayed step cannot run after the view is gone.
 */
package app.controller

import android.view.View
import androidx.annotation.CallSuper
import app.loading.PrivacyAgreementDialog
import app.login.LoginController
import app.support.isLoggedIn
import app.tabs.HomeTabController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.createReplaceTransaction
import com.bluelinelabs.conductor.pushController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.AppSettings
import kotlin.coroutines.CoroutineContext

abstract class AbsStartupController : BaseController(),
    CoroutineScope {
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the others in this scope.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private fun createRouter(): Controller {
        // Called only after the delay ends, so the login state is read at that moment, not when
        // the controller is created.
        return if (isLoggedIn) {
            HomeTabController()
        } else {
            LoginController()
        }
    }

    @CallSuper
    override fun onDestroyView() {
        cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View, args: android.os.Bundle?, first: Boolean) {
        // When first is false, the delayed step is not scheduled again.
        if (!first) {
            return
        }
        // Show the startup screen for three seconds, then replace it with the next screen.
        launch {
            delay(3000)
            withContext(Dispatchers.Main) {
                val router = this@AbsStartupController.router
                this@AbsStartupController.createReplaceTransaction(createRouter())
                // Until the user has agreed, the consent card covers the next screen.
                if (!AppSettings.appAgreed) {
                    router.pushController(PrivacyAgreementDialog())
                }
            }
        }
    }
}
