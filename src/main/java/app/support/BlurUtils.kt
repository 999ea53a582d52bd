/*
 * Turns views into blurred backgrounds: blur passes a bitmap and radius to the RenderScript
 * Toolkit, blurBackground snapshots the view underneath and installs the blurred copy as the
 * receiver's background, and blurController supplies blurBackground with the previous controller's
 * view. When the source isn't ready, both show an overlay colour and retry from a one-shot
 * pre-draw listener, so the blur lands on a later frame.
 */
@file:JvmName("BlurUtils")

package app.support

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.MainHandler
import android.view.View
import android.view.ViewGroup
import androidx.annotation.FloatRange
import androidx.core.view.OneShotPreDrawListener
import bitmap.drawViewToBitmap
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.invokeOnPreviousView
import com.google.renderscript.Toolkit
import app.concurrent.Background
import ui.factory.setOverlayColor

fun blur(
    bitmap: Bitmap,
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 25.0,
        toInclusive = true
    ) radius: Float
): Bitmap {
    // The Float radius is truncated, so 12.9 blurs with radius 12.
    return Toolkit.blur(bitmap, radius.toInt())
}

// Uses a blurred snapshot of the previous sibling as this view's background.
fun View.blurBackground(
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 25.0,
        toInclusive = true
    ) radius: Float = 25f,
    below: View? = null
) {
    val view = this
    // Because bringToFront runs first, indexOfChild below finds the view in the last position, so
    // the fallback source is whichever child was on top before this call.
    view.bringToFront()
    var preView = below
    if (preView == null) {
        val parent = view.parent as? ViewGroup
        preView = parent?.run {
            val index = indexOfChild(view)
            if (index != 0) getChildAt(index - 1) as? View else null
        }
    }
    // Zero width or height means the source hasn't been laid out yet. The retry passes only
    // radius, so it looks up the sibling again instead of reusing below.
    if (preView == null ||
        preView.width == 0 ||
        preView.height == 0
    ) {
        view.setOverlayColor(-1441913282)
        OneShotPreDrawListener.add(view) {
            view.blurBackground(radius)
        }
        return
    }
    // Rendering and blurring run on the Background executor, and only the background assignment is posted back
    // through MainHandler.
    Background.executor.execute {
        // The snapshot callback paints the same colour as the placeholder overlay before the
        // bitmap is blurred.
        val drawable = BitmapDrawable(view.resources, blur(preView.drawViewToBitmap {
            it.drawColor(-1441913282)
        }, radius))
        MainHandler.post {
            view.background = drawable
        }
    }
}

fun Controller.blurController(
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 25.0,
        toInclusive = true
    ) radius: Float = 25f,
) {
    val controller = this
    // Without a view there is nothing to blur, and no retry is scheduled.
    val view = controller.view ?: return
    // Until controller.isAttached is true, the view keeps the overlay colour and the check repeats before
    // each next draw.
    if (!controller.isAttached) {
        view.setOverlayColor(-1441913282)
        OneShotPreDrawListener.add(view) {
            controller.blurController(radius)
        }
        return
    }
    controller.invokeOnPreviousView { pre ->
        view.blurBackground(radius, pre)
        true
    }
}
