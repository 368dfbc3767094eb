package app.adapters

import android.view.View

/**
 * position is the value fixed at bind time and is not read again on click.
 */
class PositionClickListener(private val adapter: GalleryAdapter, private val position: Int, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // mode 0 is bound to the image, any other mode to the upload area
        when (mode) {
            0 -> adapter.listener.onImageClick(position)
            else -> adapter.listener.onUploadClick(position)
        }
    }
}
