// Stand-in for the RenderScript Intrinsics Replacement Toolkit's blur (com.google.renderscript),
// which no registry serves to this build. Written from the app's callers; only the members they
// use. The blur is done in Kotlin instead of native code.
package com.google.renderscript

import android.graphics.Bitmap
import toolkit.bitmap.BitmapChecks

object Toolkit {

    /**
     * A blurred copy of [inputBitmap], the same size and config; [radius] runs from 1 to 25.
     * Three box-blur passes in each direction approximate a Gaussian of that radius.
     */
    fun blur(inputBitmap: Bitmap, radius: Int = 5): Bitmap {
        BitmapChecks.checkBitmap("blur", inputBitmap)
        require(radius in 1..25) {
            "RenderScript Toolkit blur. The radius should be between 1 and 25. $radius provided."
        }
        val width = inputBitmap.width
        val height = inputBitmap.height
        val pixels = IntArray(width * height)
        inputBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Three passes of a box of this radius have about the spread of the Gaussian.
        val box = maxOf(1, (radius + 1) / 2)
        val scratch = IntArray(pixels.size)
        repeat(3) {
            boxPass(pixels, scratch, width, height, box, horizontal = true)
            boxPass(scratch, pixels, width, height, box, horizontal = false)
        }
        val output = BitmapChecks.createEmptyCopy(inputBitmap)
        output.setPixels(pixels, 0, width, 0, 0, width, height)
        return output
    }

    /**
     * One running-sum box blur along rows or columns; edge pixels are repeated past the border.
     */
    private fun boxPass(src: IntArray, dst: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val step = if (horizontal) 1 else width
        val span = 2 * r + 1
        for (line in 0 until lines) {
            val start = if (horizontal) line * width else line
            var a = 0
            var rr = 0
            var g = 0
            var b = 0
            for (i in -r..r) {
                val p = src[start + i.coerceIn(0, length - 1) * step]
                a += p ushr 24
                rr += (p shr 16) and 0xFF
                g += (p shr 8) and 0xFF
                b += p and 0xFF
            }
            for (i in 0 until length) {
                dst[start + i * step] = ((a / span) shl 24) or ((rr / span) shl 16) or ((g / span) shl 8) or (b / span)
                val out = src[start + (i - r).coerceIn(0, length - 1) * step]
                val inp = src[start + (i + r + 1).coerceIn(0, length - 1) * step]
                a += (inp ushr 24) - (out ushr 24)
                rr += ((inp shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inp shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inp and 0xFF) - (out and 0xFF)
            }
        }
    }
}
