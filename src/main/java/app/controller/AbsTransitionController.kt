/*
 * Tints the screen's background while a push brings it in, then sets it to flagClear once a
 * push-in or pop-out change ends.
 */
package app.controller

import com.bluelinelabs.conductor.ControllerChangeHandler
import bitmap.flagClear
import transition.NavTransition
import ui.factory.ViewHelper

abstract class AbsTransitionController protected constructor() : BaseController() {
    override fun onChangeStarted(
        changeHandler: ControllerChangeHandler,
        changeType: NavTransition
    ) {
        // Only a push entry gets the tint; other changes start with the flagSet background that
        // createView applied.
        if (changeType == NavTransition.PUSH_ENTER) {
            view?.let { ViewHelper.setBackgroundColor(it, 0xAA0E263E.toInt()) }
        }
        super.onChangeStarted(changeHandler, changeType)
    }

    override fun onChangeEnded(
        changeHandler: ControllerChangeHandler, changeType: NavTransition
    ) {
        super.onChangeEnded(changeHandler, changeType)
        if (changeType == NavTransition.PUSH_ENTER || changeType == NavTransition.POP_EXIT) {
            // With a null view at change end, the background is left untouched.
            ViewHelper.setBackgroundColor(view ?: return, flagClear)
        }
    }
}
