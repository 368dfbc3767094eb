/*
 * Routes a newly loaded bitmap either into the background preview or into the current person's
 * slot on InitialFragment. In background-crop mode it stores the bitmap in a shared companion
 * field, shows the preview and hides the loading view. Otherwise the current target gets a working
 * copy and a backup copy, and that target's erased bitmap is dropped. The control colors are then
 * refreshed. Exceptions and OutOfMemoryError are only printed, so a failure can leave the state
 * partly updated.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import android.view.View
import app.callbacks.BitmapCallback

class BitmapResultListener(private val fragment: InitialFragment) : BitmapCallback {

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        try {
            // CropStarter sets this flag before it launches the cropper, so a crop result comes
            // down this branch.
            if (fragment.isBackgroundCrop) {
                // The bitmap is stored without a copy and may be null.
                InitialFragment.backgroundPreviewBitmap = bitmap
                fragment.showBackgroundPreview(true)

                fragment.binding.loadingView.visibility = View.GONE

            } else {
                // If the target is neither female nor male, nothing is stored, but the colors
                // below are still reset.
                if (InitialFragment.currentTarget == fragment.TARGET_FEMALE) {
                    // Each of the two copy calls gives a separate mutable bitmap, so edits to the
                    // working bitmap never reach the backup. A null input makes both null.
                    fragment.femaleBitmap = bitmap?.copy(bitmap.config, true)
                    fragment.femaleBitmapBackup = bitmap?.copy(bitmap.config, true)
                    // resolveBitmapTask prefers the erased bitmap over femaleBitmap, so it must be
                    // cleared for the new image to be used. Recycling it first frees its pixels at
                    // once.
                    if (InitialFragment.erasedFemaleBitmap != null && !InitialFragment.erasedFemaleBitmap!!.isRecycled) {
                        InitialFragment.erasedFemaleBitmap?.recycle()
                        InitialFragment.erasedFemaleBitmap = null
                    }

                } else if (InitialFragment.currentTarget == fragment.TARGET_MALE) {
                    fragment.maleBitmap = bitmap?.copy(bitmap.config, true)
                    fragment.maleBitmapBackup = bitmap?.copy(bitmap.config, true)
                    // Clear the erase bitmap when a new male image is selected
                    if (InitialFragment.erasedMaleBitmap != null && !InitialFragment.erasedMaleBitmap!!.isRecycled) {
                        InitialFragment.erasedMaleBitmap?.recycle()
                        InitialFragment.erasedMaleBitmap = null
                    }
                }

                // Colors are reset before the current target is highlighted again.
                fragment.resetControlColors()

                fragment.updateTargetColors()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
