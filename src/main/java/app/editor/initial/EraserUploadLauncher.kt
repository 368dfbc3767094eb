/*
 * Uploads the bitmap held in a shared reference to an eraser service on the IO dispatcher, then
 * either hands the returned image to the fragment or shows an error toast. Every failure (no
 * service, no response, no body, or an exception) switches to Main and calls showGenericError,
 * which first resets the fragment's loading state. The fragment's cancellation flag is checked
 * only after the response arrives, so a cancelled upload still runs but its result is dropped. The
 * reference must hold a bitmap when launch is called.
 */
package app.editor.initial

import android.graphics.Bitmap
import android.util.Log
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.EraserData
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads a bitmap to the Eraser API and applies the results.
 */
class EraserUploadLauncher(
    private val fragment: InitialFragment,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>
) {

    suspend fun launch() = withContext(Dispatchers.IO) {
        upload()
    }

    private suspend fun upload() {
        try {
            // A null service, response or body ends the upload with the generic error.
            val apiService = AppUtils.createApiService() ?: return withContext(Dispatchers.Main) { showGenericError() }
            val context = fragment.requireContext()
            // If the reference holds null, this throws NullPointerException, which the catch below
            // turns into the generic error.
            val part = AppUtils.createImagePart(context, fragment.getString(R.string.app_name_eraser), bitmapRef.element!!)
            val response = apiService.upload(part) ?: return withContext(Dispatchers.Main) { showGenericError() }

            if (fragment.eraseCancelled) {
                // Clearing the flag here keeps it from discarding the result of the next upload.
                fragment.eraseCancelled = false
                Log.d(fragment.logTag, "uploadEraser:")
            } else {
                val data = response.body() ?: return withContext(Dispatchers.Main) { showGenericError() }
                // Only an exact true counts as success, so a null status goes to the error-code
                // path.
                if (data.status == true) {
                    fragment.applyEraserResult(data.img)
                } else {
                    withContext(Dispatchers.Main) {
                        showErrorCode(data)
                    }
                }
            }
        } catch (e: Exception) {
            // Catches any Exception from the steps above, including network failures.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                showGenericError()
            }
        }
    }

    /**
     * Used by both error paths; the dialog is dismissed only if it exists and is showing.
     */
    private fun resetLoading() {
        fragment.resetControlColors()
        val dialog = fragment.loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun showErrorCode(data: EraserData?) {
        resetLoading()
        val errorCode = if (data != null) data.code else null
        // A null code, or any code other than "2" through "6", resets loading but shows no toast.
        if (errorCode != null) {
            when (errorCode) {
                "2" -> AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.message_invalid_image_more_face))
                "3" -> AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.message_invalid_image_no_face))
                "4" -> AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.message_invalid_image))
                "5" -> AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.something_went_wrong))
                "6" -> AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.something_went_wrong))
            }
        }
    }

    private fun showGenericError() {
        resetLoading()
        AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.something_went_wrong))
    }
}
