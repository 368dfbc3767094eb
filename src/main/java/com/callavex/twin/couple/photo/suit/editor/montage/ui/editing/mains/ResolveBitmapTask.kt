/*
 * Chooses the source bitmap for the current target in a fixed order: the erased bitmap, then the
 * working bitmap, then the activity's edited bitmap, then the backup. The first two come back as
 * fresh mutable copies, so callers can change them without touching the stored ones. The last two
 * are returned as the stored references. If the target is neither female nor male, the result is
 * null.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

suspend fun InitialFragment.resolveBitmapTask(): Bitmap? {
    var originalBitmap: Bitmap? = null

    if (InitialFragment.currentTarget == TARGET_FEMALE) {
        originalBitmap = when {
            // Recycled bitmaps are skipped, because copying a recycled bitmap throws.
            InitialFragment.erasedFemaleBitmap != null && !InitialFragment.erasedFemaleBitmap!!.isRecycled ->
                InitialFragment.erasedFemaleBitmap!!.copy(InitialFragment.erasedFemaleBitmap!!.config, true)

            femaleBitmap != null && !femaleBitmap!!.isRecycled ->
                femaleBitmap!!.copy(femaleBitmap!!.config, true)

            else -> {
                val activity = requireActivity() as? MainActivity
                val editedBitmap = activity?.getEditedBitmap(false)
                // The backup is the last resort and is returned even if it is null.
                if (editedBitmap != null && !editedBitmap.isRecycled) editedBitmap else femaleBitmapBackup
            }
        }

    } else if (InitialFragment.currentTarget == TARGET_MALE) {
        originalBitmap = when {
            InitialFragment.erasedMaleBitmap != null && !InitialFragment.erasedMaleBitmap!!.isRecycled ->
                InitialFragment.erasedMaleBitmap!!.copy(InitialFragment.erasedMaleBitmap!!.config, true)

            maleBitmap != null && !maleBitmap!!.isRecycled ->
                maleBitmap!!.copy(maleBitmap!!.config, true)

            else -> {
                val activity = requireActivity() as? MainActivity
                val editedBitmap = activity?.getEditedBitmap(false)
                // Like the female branch, this can return the male backup as is, null or not.
                if (editedBitmap != null && !editedBitmap.isRecycled) editedBitmap else maleBitmapBackup
            }
        }
    }

    return originalBitmap
}
