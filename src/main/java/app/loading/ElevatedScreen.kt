/*
 * Gives each subclass a blurred backdrop by calling blurController once the base has finished
 * creating the view.
 */
package app.loading

import android.os.Bundle
import android.view.View
import app.controller.BaseController
import app.support.blurController

abstract class ElevatedScreen: BaseController() {
    override fun onViewCreated(view: View, bundle: Bundle?, isFirstView: Boolean) {
        super.onViewCreated(view, bundle, isFirstView)
        blurController()
    }
}
