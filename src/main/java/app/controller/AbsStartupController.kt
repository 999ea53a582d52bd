package app.controller

import android.view.View
import androidx.annotation.CallSuper
import app.login.LoginController
import app.support.UserState
import app.tabs.HomeTabController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.p
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.g
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class AbsStartupController : BaseController(),
    CoroutineScope {
    /**
     * The job is cancelled with the view, so the delayed navigation never runs after the view is
     * destroyed.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private fun createRouter(): Controller {
        // This runs when the delay ends, so login state is read then, not at creation.
        return if (UserState.isLoggedIn()) {
            HomeTabController()
        } else {
            LoginController()
        }
    }

    @CallSuper
    override fun onViewDestroyed() {
        // Cancel first so no pending coroutine touches the controller during teardown.
        cancel()
        super.onViewDestroyed()
    }

    override fun onViewCreated(
        view: View, args: android.os.Bundle?, first: Boolean) {
        // A recreated view must not schedule a second navigation.
        if (!first) {
            return
        }
        // Show the startup screen for three seconds, then replace it with the next screen.
        launch {
            delay(3000)
            g {
                this@AbsStartupController.p(createRouter())
            }
        }
    }
}
