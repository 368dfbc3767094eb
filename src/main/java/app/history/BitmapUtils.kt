/*
 * Scales and decodes bitmaps for the editors. init must run before decodeScaledResource, which
 * reads the stored application context; the other helpers take their context as an argument.
 */
package app.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Bitmap and size helpers of the editing screens. */
object BitmapUtils {
    /** The application context, for decodes that are given none; set when the app starts. */
    private lateinit var appContext: Context

    fun init(context: Context) {
        // Only the application context is kept, so a passed activity is not held by this object.
        appContext = context.applicationContext
    }

    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    /** Scales [bitmap] to fit [maxWidth] x [maxHeight], keeping its aspect ratio (up or down). */
    fun resizeBitmap(bitmap: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) return null
        // The smaller ratio makes both sides fit: 400x200 into 100x100 gives 0.25 and 100x50,
        // while 50x50 into 100x100 grows to 100x100. Sides never drop below 1 px.
        val ratio = Math.min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val width = Math.max(1, Math.round(bitmap.width * ratio))
        val height = Math.max(1, Math.round(bitmap.height * ratio))
        if (width == bitmap.width && height == bitmap.height) return bitmap
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap? = resizeBitmap(bitmap, maxWidth, maxHeight)

    /** Decodes a drawable resource sampled down near [reqWidth] x [reqHeight], then scaled to exactly that size. */
    fun decodeScaledResource(resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(appContext.resources, resId, bounds)
        var sample = 1
        // The sample size doubles while the halved image still covers the request: 1000x800 for
        // 200x200 stops at 4 and decodes 250x200, which is then stretched to exactly 200x200
        // without keeping the aspect ratio.
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) sample *= 2
        val bitmap = BitmapFactory.decodeResource(appContext.resources, resId, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false)
    }

    fun loadResource(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)
}
