/*
 * Activity that hosts two Conductor routers in stacked full-screen containers: a primary one
 * holding the root controller and a secondary one drawn above it. setupContent, called from
 * BaseActivity.onCreate, builds the views, attaches both routers with the saved state and sets the
 * root only when none exists. Back presses go to the secondary router, then the primary one, then
 * BaseActivity's finish-or-move-to-back rule.
 */
package android.app

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.Router.PopRootControllerMode
import com.bluelinelabs.conductor.getRouter
import com.bluelinelabs.conductor.handleBack
import com.bluelinelabs.conductor.setRoot

abstract class ConductorActivity : BaseActivity() {
    /**
     * This and the containers and routers below are assigned in setupContent, so reading them
     * before onCreate throws.
     */
    protected lateinit var rootLayout: ViewGroup
        private set
    protected lateinit var primaryContainer: ViewGroup
        private set
    protected lateinit var primaryRouter: Router
        private set
    protected lateinit var secondaryContainer: ViewGroup
        private set
    protected lateinit var secondaryRouter: Router
        private set

    protected abstract fun createRootController(): Controller

    protected open fun isSecondaryPopAllowed(): Boolean {
        return false
    }

    protected open fun isPrimaryPopAllowed(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // Each router gets the back press in turn, and the first that returns true ends the
        // handling.
        if (secondaryRouter.handleBack(isSecondaryPopAllowed())) return
        if (primaryRouter.handleBack(isPrimaryPopAllowed())) return
        super.onBackPressed()
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        // Every view gets a runtime id from identityHashCode. secondaryContainer is added last, so
        // it draws above primaryContainer.
        rootLayout = FrameLayout(this).apply {
            id = System.identityHashCode(this)
        }
        primaryContainer = FrameLayout(this).apply {
            id = System.identityHashCode(this)
            rootLayout.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        secondaryContainer = FrameLayout(this).apply {
            id = System.identityHashCode(this)
            rootLayout.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        setContentView(rootLayout)
        primaryRouter = getRouter(primaryContainer, savedInstanceState).apply {
            // With the defaults (canFinishOnBack true), both routers use NEVER and keep their
            // root, so the final back press falls through to the activity. Only when both
            // conditions are false may popping remove the root controller and its view.
            setPopRootControllerMode(
                if (canFinishOnBack() || isPrimaryPopAllowed()) PopRootControllerMode.NEVER
                else PopRootControllerMode.POP_ROOT_CONTROLLER_AND_VIEW
            )
        }
        secondaryRouter = getRouter(secondaryContainer, savedInstanceState).apply {
            setPopRootControllerMode(
                if (canFinishOnBack() || isSecondaryPopAllowed()) PopRootControllerMode.NEVER
                else PopRootControllerMode.POP_ROOT_CONTROLLER_AND_VIEW
            )
        }
        // createRootController is called only when primaryRouter has no root yet.
        if (!primaryRouter.hasRootController()) {
            primaryRouter.setRoot(createRootController())
        }
    }
}
