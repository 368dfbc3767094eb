package app.media

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.callbacks.BitmapCallback
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Passes a Glide load result to the callback: the bitmap on success, or null on failure.
 */
class BitmapTarget(private val callback: BitmapCallback) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {
        // Custom action for when the load is cleared, currently not implemented
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Notifies the callback about the load failure
        callback.onBitmapLoaded(null)
    }

    /**
     * Glide owns this bitmap and may reuse it after the load is cleared.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Notifies the callback that the bitmap has successfully loaded
        callback.onBitmapLoaded(resource)
    }
}
