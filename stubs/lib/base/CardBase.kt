// Stand-in for the blur-view library's view (the BlurView of package c3 in this build), which no
// registry serves. Written from the app's callers; only the members they use.
package base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import c3.BlurAlgorithm
import c3.BlurViewFacade

/**
 * A FrameLayout that draws, under its children, a blurred copy of the part of [root] it covers,
 * tinted with the overlay colour.
 */
open class CardBase(context: Context) : FrameLayout(context), BlurViewFacade {
    private var root: ViewGroup? = null
    private var algorithm: BlurAlgorithm? = null
    private var overlayColor = 0
    private var blurRadius = 16f
    private var capturing = false

    init {
        setWillNotDraw(false)
    }

    fun setupBlur(root: ViewGroup, algorithm: BlurAlgorithm): BlurViewFacade {
        this.root = root
        this.algorithm = algorithm
        invalidate()
        return this
    }

    override fun setOverlayColor(color: Int): BlurViewFacade {
        overlayColor = color
        invalidate()
        return this
    }

    override fun setBlurRadius(radius: Float): BlurViewFacade {
        blurRadius = radius
        invalidate()
        return this
    }

    override fun draw(canvas: Canvas) {
        // While the root is drawn into the snapshot this view draws nothing, so it does not see
        // itself.
        if (capturing) return
        drawBlurredBackdrop(canvas)
        super.draw(canvas)
    }

    private fun drawBlurredBackdrop(canvas: Canvas) {
        val root = root ?: return
        val algorithm = algorithm ?: return
        if (width == 0 || height == 0) return
        val scale = SCALE
        val snapshot = Bitmap.createBitmap(
            maxOf(1, width / scale), maxOf(1, height / scale), Bitmap.Config.ARGB_8888
        )
        val rootPos = IntArray(2).also { root.getLocationInWindow(it) }
        val ownPos = IntArray(2).also { getLocationInWindow(it) }
        val snapshotCanvas = Canvas(snapshot)
        snapshotCanvas.scale(1f / scale, 1f / scale)
        snapshotCanvas.translate((rootPos[0] - ownPos[0]).toFloat(), (rootPos[1] - ownPos[1]).toFloat())
        capturing = true
        try {
            root.draw(snapshotCanvas)
        } finally {
            capturing = false
        }
        // The snapshot is smaller than the view, so the radius shrinks with it.
        val blurred = algorithm.blur(snapshot, blurRadius / scale)
        canvas.drawBitmap(blurred, null, Rect(0, 0, width, height), null)
        canvas.drawColor(overlayColor)
        if (blurred !== snapshot) snapshot.recycle()
        blurred.recycle()
    }

    private companion object {
        const val SCALE = 4
    }
}
