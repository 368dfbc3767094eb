/*
 * Skips the copy when the bitmap already has the asked size; otherwise creates a filtered scaled
 * copy, which MaskUtils.resize uses after rejecting non-positive sizes.
 */
package app.feather

import android.graphics.Bitmap

object BitmapScaler {
    /** [bitmap] scaled to exactly [width] x [height]. */
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        if (bitmap.width == width && bitmap.height == height) bitmap else Bitmap.createScaledBitmap(bitmap, width, height, true)
}
