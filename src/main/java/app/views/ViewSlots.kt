package app.views

import android.view.View

/*
 * The view types of the provider slots in ViewFactories. The code shows only that each is built
 * from a Context, not which widget each letter was, and nothing reads these slots, so each is a
 * plain View.
 */
typealias ViewB = View
typealias ViewC = View
typealias ViewD = View
typealias ViewE = View
typealias ViewF = View
typealias ViewG = View
typealias ViewH = View
typealias ViewI = View
typealias ViewJ = View
typealias ViewL = View
typealias ViewM = View
typealias ViewN = View
typealias ViewO = View
typealias ViewP = View
typealias ViewQ = View
typealias ViewR = View
typealias ViewS = View
typealias ViewT = View
typealias ViewU = View
typealias ViewV = View
typealias ViewW = View
typealias ViewX = View
typealias ViewY = View
typealias ViewZ = View
typealias SystemProperties = View
