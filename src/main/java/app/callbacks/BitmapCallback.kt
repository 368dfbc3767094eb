/*
 * Callback for asynchronous picture loads; implementations must accept a null bitmap.
 */
package app.callbacks

import android.graphics.Bitmap

/** Receives a loaded picture; null when it could not be had. */
interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
}
