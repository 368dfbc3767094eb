/*
 * Reports a failed step on the given fragment: shows the generic error toast, then closes its
 * loading dialog.
 */
package app.editor.initial

import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class ErrorDialogCoroutine(private val fragment: InitialFragment) {
    suspend fun run() {
        AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
        // A null or already hidden dialog is left alone.
        if (fragment.loadingDialog?.isShowing == true) {
            fragment.loadingDialog?.dismiss()
        }
    }
}
