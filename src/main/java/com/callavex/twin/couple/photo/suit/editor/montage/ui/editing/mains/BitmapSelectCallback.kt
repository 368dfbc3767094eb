/*
 * Takes a freshly picked bitmap, stores it for the current target and refreshes the previews. If
 * the bitmap is invalid, it shows a toast and pops the screen instead. The backup keeps the
 * received bitmap itself, while the working slot gets a mutable copy that can be edited apart from
 * it.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import androidx.navigation.fragment.findNavController
import app.callbacks.BitmapCallback
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R

class BitmapSelectCallback(private val fragment: InitialFragment) : BitmapCallback {

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        try {
            // If the bitmap is invalid, nothing is stored and the fragment is left through the
            // back stack.
            val isValid = AppUtils.isBitmapValid(bitmap)
            if (isValid) {
                if (InitialFragment.currentTarget == fragment.TARGET_FEMALE) {
                    fragment.femaleBitmapBackup = bitmap
                    fragment.femaleBitmap = bitmap?.copy(bitmap.config, true)
                } else if (InitialFragment.currentTarget == fragment.TARGET_MALE) {
                    fragment.maleBitmapBackup = bitmap
                    fragment.maleBitmap = bitmap?.copy(bitmap.config, true)
                } else {
                    fragment.femaleBitmapBackup = bitmap
                    fragment.femaleBitmap = bitmap?.copy(bitmap.config, true)
                }

                // The previews are redrawn only after a slot has been filled.
                fragment.refreshPreviews()

            } else {
                AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.invalid_image_select_again))
                fragment.findNavController().popBackStack()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
