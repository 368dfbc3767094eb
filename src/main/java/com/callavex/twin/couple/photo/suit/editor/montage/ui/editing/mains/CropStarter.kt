/*
 * Opens the cropper to pick a background image, whatever isEnabled holds.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import app.callbacks.ResultCallback
import config.CropDefaults
import com.callavex.cropper.CropImageContractOptions
import com.callavex.cropper.CropImageOptions

class CropStarter(private val fragment: InitialFragment) : ResultCallback {

    override fun onResult(isEnabled: Boolean) {
        // This must be set before the launch so that BitmapResultListener treats the crop result
        // as a background.
        fragment.isBackgroundCrop = true
        fragment.cropLauncher.launch(
            CropImageContractOptions(
                null,
                CropImageOptions(initialCropWindowPaddingRatio = 0.1f),
                CropDefaults.cropType,
                CropDefaults.cropTitle
            )
        )
    }
}
