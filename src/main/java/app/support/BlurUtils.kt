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
import com.bluelinelabs.conductor.i_2
import com.google.renderscript.RenderScript
import tasks.AsyncRunner
import views.setOverlayColor

fun blur(
    bitmap: Bitmap,
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 25.0,
        toInclusive = true
    ) radius: Float
): Bitmap {
    // The radius is truncated to an int, so 12.7 becomes 12 and any value below 1 becomes 0.
    return RenderScript.b(bitmap, radius.toInt())
}

// Uses a blurred snapshot of the previous sibling as this view's background.
fun blurBackground(
    view: View,
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 25.0,
        toInclusive = true
    ) radius: Float = 25f,
    previous: View? = null
) {
    // After bringToFront the view is the last child, so index - 1 is the child that was drawn
    // directly beneath it.
    view.bringToFront()
    var preView = previous
    if (preView == null) {
        val parent = view.parent as? ViewGroup
        preView = parent?.run {
            val index = indexOfChild(view)
            if (index != 0) getChildAt(index - 1) as? View else null
        }
    }
    // With no source, or one not yet laid out, the overlay colour shows meanwhile and the call
    // repeats before the next draw. The retry passes no previous view, so it looks up the sibling
    // again.
    if (preView == null ||
        preView.width == 0 ||
        preView.height == 0
    ) {
        view.setOverlayColor(-1441913282)
        OneShotPreDrawListener.add(view) {
            blurBackground(view, radius)
        }
        return
    }
    // Rendering and blurring run on AsyncRunner, and only the background assignment is posted back
    // through MainHandler.
    AsyncRunner.instance.execute {
        val drawable = BitmapDrawable(view.resources, blur(preView.drawViewToBitmap {
            it.drawColor(-1441913282)
        }, radius))
        MainHandler.handler.post {
            view.background = drawable
        }
    }
}

fun blurController(
    controller: Controller,
    @FloatRange(
        from = 0.0,
        fromInclusive = false,
        to = 25.0,
        toInclusive = true
    ) radius: Float = 25f,
) {
    val view = controller.K() ?: return
    // Until controller.N() is true, the view keeps the overlay colour and the check repeats before
    // each next draw.
    if (!controller.N()) {
        view.setOverlayColor(-1441913282)
        OneShotPreDrawListener.add(view) {
            blurController(controller, radius)
        }
        return
    }
    i_2.a(controller) { pre ->
        blurBackground(view, radius, pre)
        true
    }
}
