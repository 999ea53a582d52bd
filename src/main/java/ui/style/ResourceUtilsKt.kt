/*
 * Loads resources without throwing and rewrites a Resources configuration in place.
 * createConfigurationContext and createConfiguredResources hand the current Configuration to a
 * callback, which edits it and returns whether anything changed. updateConfiguration then pushes
 * the edited configuration into the Resources only on a true result. The Configuration setters
 * here follow that contract by returning true only when they actually change a field.
 */
package ui.style

import android.app.Activity
import android.app.toScreenOrientation
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

public val Context.displayMetrics: DisplayMetrics
    get() = resources.displayMetrics

public fun Context.getDrawableOrNull(@DrawableRes drawable: Int): Drawable? {
    // Any Throwable, such as a missing resource, is printed and turned into null.
    return try {
        ContextCompat.getDrawable(this, drawable)
    } catch (th: Throwable) {
        th.printStackTrace()
        null
    }
}

public fun Context.getStringOrNull(@StringRes res: Int): String? {
    return try {
        getString(res)
    } catch (th: Throwable) {
        th.printStackTrace()
        null
    }
}

public fun Resources.getDensityDpi(): Int {
    return displayMetrics.densityDpi
}

public fun createConfigurationContext(
    base: Context,
    metrics: DisplayMetrics? = null,
    updateConfiguration: (Configuration) -> Boolean
): Context {
    // The !! below holds because createConfiguredResources returns null only for null resources,
    // which this line already rules out.
    val resources = base.resources ?: return base
    return base.createConfigurationContext(
        createConfiguredResources(
            base,
            resources,
            metrics,
            updateConfiguration
        )!!.configuration
    )
}

@JvmOverloads
public fun createConfiguredResources(
    base: Context,
    resources: Resources?,
    metrics: DisplayMetrics? = null,
    callback: (Configuration) -> Boolean
): Resources? {
    return resources?.let { res ->
        updateConfiguration(res, metrics) {
            // the requested orientation is applied before the callback sees the configuration
            val orientationChanged = base is Activity &&
                    it.setOrientation(base.requestedOrientation.toScreenOrientation())
            // Either the callback's result or an orientation change triggers the update.
            callback(it) or orientationChanged
        }
    }
}

internal fun updateConfiguration(
    resources: Resources,
    metrics: DisplayMetrics? = null,
    callback: (Configuration) -> Boolean
): Resources {
    // A null configuration leaves the resources untouched.
    val config = resources.configuration ?: return resources
    if (callback(config)) {
        updateConfiguration(resources, config, metrics)
    }
    return resources
}

public fun updateConfiguration(
    resources: Resources,
    config: Configuration,
    metrics: DisplayMetrics? = null
) {
    // Null metrics fall back to the resources' current display metrics.
    resources.updateConfiguration(config, metrics ?: resources.displayMetrics)
}

public fun Configuration.setOrientation(orientation: Int): Boolean {
    // ORIENTATION_UNDEFINED is ignored rather than applied.
    if (orientation != Configuration.ORIENTATION_UNDEFINED) {
        if (this.orientation != orientation) {
            this.orientation = orientation
            return true
        }
    }
    return false
}

public fun Configuration.setFontScale(fontScale: Float?): Boolean {
    if (fontScale != null && fontScale != this.fontScale) {
        this.fontScale = fontScale
        return true
    }
    return false
}

public fun Configuration.setFontWeightAdjustment(adjust: Int?): Boolean {
    // The field only exists from API level S, so older devices always report no change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (adjust != null && fontWeightAdjustment != adjust) {
            fontWeightAdjustment = adjust
            return true
        }
    }
    return false
}
