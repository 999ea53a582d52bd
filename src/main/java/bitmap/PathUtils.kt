/*
 * Builds rounded-rectangle Paths with equal x and y corner radii. The sized variant anchors the
 * rectangle at the origin, which suits clip paths given as a view's width and height.
 */
package bitmap

import android.graphics.Path

import androidx.annotation.FloatRange

inline fun Path.addRoundRectTo(
    left: Float, top: Float, right: Float, bottom: Float,
    rx: Float, ry: Float, dir: Path.Direction
) = apply { addRoundRect(left, top, right, bottom, rx, ry, dir) }

inline fun createRoundRect(
    @FloatRange(from = 0.0) l: Float, @FloatRange(from = 0.0) t: Float,
    @FloatRange(from = 0.0) r: Float, @FloatRange(from = 0.0) b: Float,
    @FloatRange(from = 0.0) radius: Float, dir: Path.Direction
) = Path().addRoundRectTo(l, t, r, b, radius, radius, dir)

/**
 * For example, w=100, h=40 and radius=8 give a rectangle from (0,0) to (100,40) with corners of
 * radius 8 on both axes.
 */
inline fun createRoundRectSized(
    @FloatRange(from = 0.0) w: Float, @FloatRange(from = 0.0) h: Float,
    @FloatRange(from = 0.0) radius: Float, dir: Path.Direction
) = createRoundRect(0f, 0f, w, h, radius, dir)
