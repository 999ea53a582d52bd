package views

import android.view.View

/*
 * The creator slots in ui.factory name this type, but the code shows only that it is built from
 * a Context, not which widget it was; nothing reads the slot, so it is a plain View.
 */
typealias CompanionView = View
typealias CustomView = View
typealias ExtensionView = View
typealias FabricView = View
