package app.feather

import android.graphics.Bitmap

/** Helpers of the focus masks. */
object MaskUtils {
    /** [bitmap] scaled to exactly [width] x [height]; null when a size is not positive. */
    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap? =
        if (width <= 0 || height <= 0) null else BitmapScaler.scale(bitmap, width, height)

    /** [value] held within 0..[max]. */
    fun clamp(value: Float, max: Float): Float = Math.min(Math.max(value, 0.0f), max)
}
