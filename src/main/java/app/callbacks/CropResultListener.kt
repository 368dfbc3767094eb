/*
 * Callback for the path of a cropped image, which implementations must accept as null.
 */
package app.callbacks

/**
 * Receives the file path of a picture that was picked and cropped.
 */
interface CropResultListener {
    fun onImageCropped(path: String?)
}
