/*
 * Receives a crop result and, for the one request kind it serves, loads the cropped image as a
 * bitmap into a BitmapResultListener for the first edit screen.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import androidx.activity.result.ActivityResultCallback
import app.media.BitmapTarget
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageView

/** Kind 26: a crop for the first edit screen; the cropped picture goes to its BitmapResultListener. */
class InitialCropCallback(private val fragment: InitialFragment, private val kind: Int) : ActivityResultCallback<CropImageView.CropResult> {
    override fun onActivityResult(result: CropImageView.CropResult) {
        // A different kind, a failed crop or a detached fragment ends the call here;
        // Glide.with(fragment) needs an attached fragment.
        if (kind != 26 || !fragment.isAdded || !result.isSuccessful) return
        Glide.with(fragment).asBitmap().load(result.uriContent).into(BitmapTarget(BitmapResultListener(fragment)))
    }
}
