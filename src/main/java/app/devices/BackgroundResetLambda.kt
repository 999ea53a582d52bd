/*
 * Clears a search bar's background and zeroes its horizontal padding while keeping its vertical
 * padding.
 */
package app.devices

import ui.factories.OverlayFrameLayout

internal object BackgroundResetLambda : (OverlayFrameLayout) -> Unit {
	override fun invoke(searchBar: OverlayFrameLayout) {
		searchBar.background = null
		searchBar.setPadding(0, searchBar.paddingTop, 0, searchBar.paddingBottom)
	}
}
