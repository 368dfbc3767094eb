/*
 * Handles clicks for the initial editing fragment in one of two modes fixed at construction. Mode
 * 0 asks for storage permission and passes a CropStarter built from the fragment. Any other mode
 * cancels an erase in progress.
 */
package app.editor.initial

import android.util.Log
import android.view.View
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.CropStarter
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class InitialClickHandler(
    private val mode: Int,
    private val fragment: InitialFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
            when (mode) {
                0 -> {
                    AppUtils.requestStoragePermission(fragment.requireActivity(), CropStarter(fragment))
                }

                else -> if (fragment.isAdded) {
                    Log.d(fragment.logTag, "uploadEraser: Clicked")
                    // The cancel flag is set on the fragment before the dialog is closed and the
                    // user is told.
                    fragment.eraseCancelled = true
                    fragment.loadingDialog?.dismiss()
                    AppUtils.showToast(
                        fragment.requireActivity(),
                        fragment.getString(R.string.message_erasing_cancelled)
                    )
                    fragment.resetControlColors()
                }
            }
    }
}
