package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.graphics.createBitmap
import ads.AdHelper
import app.editor.initial.NavigateListener
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun InitialFragment.processImageCoroutine() {
    // A zero width or height, as before layout, makes createBitmap throw; that and OOM both yield
    // null. The live preview is drawn on the main thread, where its views are laid out.
    val editedBitmap = withContext(Dispatchers.Main) {
        try {
            val w = binding.previewContainer.width
            val h = binding.previewContainer.height

            val bitmap: Bitmap = createBitmap(w, h)
            val canvas = Canvas(bitmap)
            binding.previewContainer.draw(canvas)

            bitmap
        } catch (e: Exception) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    withContext(Dispatchers.Main) {
        // Hidden before the check so loading clears on both success and failure.
        this@processImageCoroutine.hideProgress()

        if (AppUtils.isBitmapValid(editedBitmap)) {
            val activity = requireActivity() as? MainActivity
            activity?.setEditedBitmap(editedBitmap)
            // Navigation to the final screen happens through the interstitial's listener.
            AdHelper.showAd(
                requireActivity(), NavigateListener(R.id.action_initialFragment_to_finalFragment,
                    this@processImageCoroutine
                ))

        } else {
            AppUtils.showToast(requireContext(), getString(R.string.invalid_image_select_again))
        }
    }
}
