/*
 * Validates bitmaps before the Toolkit processes them and makes blank output bitmaps of matching
 * size. checkBitmap accepts only ARGB_8888, plus ALPHA_8 when alphaAllowed is true. It then uses
 * getVectorSize to require rows with no padding, and any other bitmap fails with an
 * IllegalArgumentException naming the caller.
 */
package toolkit.bitmap

import android.graphics.Bitmap
import com.google.renderscript.Range2d

object BitmapChecks {

    /**
     * A bitmap whose config is null gets ARGB_8888; the result has the same width and height but
     * new, blank pixels.
     */
    @JvmStatic
    fun createEmptyCopy(inputBitmap: Bitmap): Bitmap = Bitmap.createBitmap(
        inputBitmap.width,
        inputBitmap.height,
        inputBitmap.config ?: Bitmap.Config.ARGB_8888
    )

    @JvmStatic
    fun checkBitmap(
        callerName: String,
        bitmapIn: Bitmap,
        alphaAllowed: Boolean = true
    ) {
        // Config is checked before row size, so getVectorSize below is only reached for a
        // supported config and cannot throw there.
        if (alphaAllowed) {
            if (bitmapIn.config != Bitmap.Config.ARGB_8888 && bitmapIn.config != Bitmap.Config.ALPHA_8) {
                throw IllegalArgumentException(
                    "RenderScript Toolkit. $callerName supports only ARGB_8888 and ALPHA_8 bitmaps. ${bitmapIn.config} provided."
                )
            }
        } else {
            if (bitmapIn.config != Bitmap.Config.ARGB_8888) {
                throw IllegalArgumentException(
                    "RenderScript Toolkit. $callerName supports only ARGB_8888. ${bitmapIn.config} provided."
                )
            }
        }

        // Rows must be tightly packed: rowBytes has to equal width * vectorSize.
        if (bitmapIn.width * getVectorSize(bitmapIn) != bitmapIn.rowBytes) {
            // Reached when rows carry padding: a 100-pixel-wide ARGB_8888 bitmap needs rowBytes
            // 400, and an ALPHA_8 one needs 100.
            throw IllegalArgumentException(
                "RenderScript Toolkit $callerName. Only bitmaps with rowSize equal to the width * vectorSize are currently supported. " +
                        "Provided were rowBytes=${bitmapIn.rowBytes}, width={${bitmapIn.width}, and vectorSize=${getVectorSize(bitmapIn)}."
            )
        }
    }

    // No dimension validation is performed.
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun checkDimensions(callerName: String, width: Int, height: Int, range: Range2d?) {
    }

    @JvmStatic
    fun getVectorSize(bitmapIn: Bitmap): Int = when (bitmapIn.config) {
        // Bytes per pixel, used by the row-size check; checkBitmap rejects other configs first, so
        // the else branch is reached only by direct callers.
        Bitmap.Config.ARGB_8888 -> 4 // RGBA8888
        Bitmap.Config.ALPHA_8 -> 1
        else -> throw IllegalArgumentException("RenderScript Toolkit. Only ARGB_8888 and ALPHA_8 Bitmap are supported.")
    }
}
