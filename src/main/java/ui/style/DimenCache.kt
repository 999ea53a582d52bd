/*
 * Converts integer sizes to pixels through ScreenMetrics and caches each result by its input. The
 * dp and sp conversions use separate caches.
 */
package ui.style

import android.util.ScreenMetrics
import android.util.SparseArray
import kotlin.math.roundToInt

/**
 * Only classes declared inside this one can call the private constructor; DEFAULT is the
 * shared instance.
 */
public abstract class DimenCache private constructor() {

    private val valueCache = SparseArray<Float>()
    private val dimenCache = SparseArray<Float>()

    public fun getIntValue(value: Int): Int {
        // Rounds to nearest, e.g. 1.5f gives 2.
        return getValue(value).roundToInt()
    }

    public fun getValue(value: Int): Float {
        // -1f marks a missing entry, so a conversion that yields exactly -1f is recomputed on
        // every call; entries are never evicted.
        var res = valueCache[value, -1f]
        if (res == -1f) {
            res = ScreenMetrics.dpToPx(value.toFloat())
            valueCache.put(value, res)
        }
        return res
    }

    public fun getDimen(dimen: Int): Float {
        var res = dimenCache[dimen, -1f]
        if (res == -1f) {
            res = ScreenMetrics.spToPx(dimen.toFloat())
            dimenCache.put(dimen, res)
        }
        return res
    }

    public fun getIntDimen(dimen: Int): Int {
        return getDimen(dimen).roundToInt()
    }

    public companion object DEFAULT : DimenCache()
}
