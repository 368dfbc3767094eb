/*
 * Relays Picasso load completion to ResultCallback as true for success, false for failure, if a
 * listener exists.
 */
package app.media

import app.callbacks.ResultCallback
import com.squareup.picasso.Callback

class ImageLoadCallbackTwo(@JvmField val listener: ResultCallback?) : Callback {

    override fun onSuccess() {
        listener?.onResult(true)
    }

    override fun onError(e: Exception?) {
        listener?.onResult(false)
    }
}
