package app.loading

import android.view.View
import app.controller.BaseController
import app.support.blurController

abstract class ElevatedScreen: BaseController() {
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Runs after super.onViewCreated, once the view exists.
        blurController()
    }
}
