/*
 * Creates, decodes, compresses and stores Android bitmaps. createBitmap takes the alpha setting
 * from the config through hasAlpha, and drawViewToBitmap renders a measured view into such a
 * bitmap. Encoding goes through compressToBytes or compressTo, which feed toBase64String and
 * insertImage. Several helpers print any Throwable and return null or false instead of throwing.
 */
package bitmap

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.view.View

import android.util.toBase64

import androidx.annotation.DrawableRes

import app.util.runSafely1 as runSafely

import intents.insertMedia

import ui.style.getDensityDpi

import util.extensions.buildByteArray
import util.extensions.toText

import java.io.FileNotFoundException
import java.io.OutputStream

/**
 * On API 26 and up the alpha flag is set at creation, and on older levels it is set afterwards;
 * for example, RGB_565 gives false and ARGB_8888 gives true.
 */
@JvmOverloads
inline fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Bitmap.createBitmap(
        width, height, config, config.hasAlpha
    )
    else Bitmap.createBitmap(width, height, config).also { bitmap ->
        bitmap.setHasAlpha(config.hasAlpha)
    }
}

/**
 * The size comes from measuredWidth and measuredHeight, so the view must be measured first,
 * because Bitmap.createBitmap rejects a zero width or height.
 */
@JvmOverloads
inline fun View.drawViewToBitmap(
    config: Bitmap.Config = Bitmap.Config.ARGB_8888, color: Int = 0, clip: Path? = null, noinline more: ((Canvas) -> Unit)? = null
): Bitmap = createBitmap(
    measuredWidth, measuredHeight, config
).apply {
    val canvas = Canvas(this)
    if (scaleX != 0f || scaleY != 0f) {
        // Shifting by the negative scroll puts the view's scrolled content at the bitmap's origin.
        canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
    }
    // The clip is set before the fill, so both the color and the view draw only inside it.
    if (clip != null) canvas.clipPath(clip)
    canvas.drawColor(color)
    draw(canvas)
    more?.runSafely(canvas)
}

@JvmName("decodeResource")
fun Context.decodeResource(@DrawableRes id: Int): Bitmap? = resources.decodeResource(id)

@JvmName("decodeResource")
@JvmOverloads
fun Resources.decodeResource(@DrawableRes id: Int, opts: BitmapFactory.Options? = null): Bitmap? {
    var source: Bitmap? = null
    // An id of 0 skips decoding and returns null, and any decode failure is printed and also
    // returns null.
    if (id != 0) try {
        val options = opts ?: BitmapFactory.Options()
        // This also writes into a caller-supplied opts object, replacing any inDensity it held.
        options.inDensity = getDensityDpi()
        source = BitmapFactory.decodeResource(this, id, options)
    } catch (tr: Throwable) {
        tr.printStackTrace()
    }
    return source
}

fun ByteArray.bitmap(): Bitmap? = try {
    BitmapFactory.decodeByteArray(this, 0, size)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

fun Bitmap.compressToBytes(format: Bitmap.CompressFormat, quality: Int = 100): ByteArray? {
    // Only a negative quality is rejected here; values above 100 go straight to compress.
    if (quality < 0) return null
    return buildByteArray {
        compress(format, quality, this)
    }
}

inline val Bitmap.Config.hasAlpha: Boolean
    get() = this == Bitmap.Config.ARGB_8888 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this == Bitmap.Config.RGBA_F16)

fun Bitmap.CompressFormat.mimeType(): String = when {
    this == Bitmap.CompressFormat.JPEG -> "image/jpeg"
    this == Bitmap.CompressFormat.PNG -> "image/png"
    // Because && binds before ||, plain WEBP always matches, while WEBP_LOSSY and WEBP_LOSSLESS
    // match only on API 30 and up; any other format throws.
    this == Bitmap.CompressFormat.WEBP ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            (this == Bitmap.CompressFormat.WEBP_LOSSY || this == Bitmap.CompressFormat.WEBP_LOSSLESS) -> "image/webp"
    else -> throw NotImplementedError()
}

/**
 * Returns true both when it recycles the bitmap and when the bitmap was already recycled, and
 * false only if recycle throws.
 */
fun Bitmap.recycleSafely(): Boolean = try {
    if (!isRecycled) recycle()
    true
} catch (e: Throwable) {
    e.printStackTrace()
    false
}

@JvmOverloads
inline fun Bitmap.compressTo(output: OutputStream, format: Bitmap.CompressFormat, quality: Int): Boolean = try {
    compress(format, quality, output)
} catch (tr: Throwable) {
    tr.printStackTrace()
    false
}

@Throws(FileNotFoundException::class)
fun ContentResolver.insertImage(display: String, source: Bitmap, format: Bitmap.CompressFormat, quality: Int): Uri? {
    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val contentValues = ContentValues()
    contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, display)
    contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, format.mimeType())
    // The date columns hold seconds.
    contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
    contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
    // The block gets an OutputStream as its receiver, and the bitmap is compressed into it;
    // mimeType has already thrown by this point for an unsupported format.
    return insertMedia(uri, contentValues) {
        source.compressTo(this, format, quality)
    }
}

@Throws(FileNotFoundException::class)
inline fun Context.saveImage(
    display: String, bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100
): Uri? = contentResolver.insertImage(display, bitmap, format, quality)

fun Bitmap.toBase64String(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100, flags: Int = Base64.NO_WRAP
): String? {
    var result: String? = null
    // A quality outside 0 to 100 returns null without compressing, and NO_WRAP keeps the Base64
    // text on one line.
    if (quality >= 0 && quality <= 100) try {
        compressToBytes(format, quality)?.let { stream -> result = stream.toBase64(flags = flags)?.toText() }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return result
}
