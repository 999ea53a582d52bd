/*
 * ORs the chosen WindowInsetsCompat.Type values into one mask. When every flag is false the result
 * is 0, which InsetsBuilder.applyType rejects.
 */
package window.insets

import androidx.core.view.WindowInsetsCompat.Type

fun typesMask(
    ime: Boolean,
    navigationBars: Boolean,
    statusBars: Boolean,
    systemGestures: Boolean,
    mandatorySystemGestures: Boolean,
    displayCutout: Boolean,
    captionBar: Boolean,
    tappableElement: Boolean
): Int {
    var mask = 0
    when {
        ime -> mask = mask or Type.ime()
    }
    when {
        navigationBars -> mask = mask or Type.navigationBars()
    }
    when {
        statusBars -> mask = mask or Type.statusBars()
    }
    when {
        systemGestures -> mask = mask or Type.systemGestures()
    }
    when {
        displayCutout -> mask = mask or Type.displayCutout()
    }
    when {
        captionBar -> mask = mask or Type.captionBar()
    }
    when {
        tappableElement -> mask = mask or Type.tappableElement()
    }
    return when {
        // Mandatory system gestures are added in the return step; since OR does not depend on
        // order, the result is the same as adding them with the others.
        mandatorySystemGestures -> mask or Type.mandatorySystemGestures()
        else -> mask
    }
}
