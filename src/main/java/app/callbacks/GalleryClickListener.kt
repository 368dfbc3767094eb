/*
 * Two position-based callbacks that tell taps on a picture apart from taps on the upload area.
 */
package app.callbacks

/**
 * Clicks in the saved pictures' grid by position: on a picture, or on the upload area.
 */
interface GalleryClickListener {

    fun onImageClick(position: Int)

    fun onUploadClick(position: Int)

}
