package app.devices

import ui.factories.OverlayFrameLayout

internal object BackgroundResetLambda : (OverlayFrameLayout) -> Unit {
	/**
	 * Drops the background and side padding; top and bottom padding are kept.
	 */
	override fun invoke(textDec: OverlayFrameLayout) {
		textDec.background = null
		textDec.setPadding(0, textDec.paddingTop, 0, textDec.paddingBottom)
	}
}
