/*
 * Handles two kinds of click on the editing screen, chosen by mode. Mode 0 gives the result bitmap
 * to MainActivity and goes back once an effect has been applied, or shows a message if none has.
 * Any other mode closes an open dialog and replaces the native ad with a newly loaded one.
 */
package app.ralrolin.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.ralroLin.RalroLinFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RalroLinClickListener(private val fragment: RalroLinFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> if (fragment.isApplied) {
                fragment.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        fragment.isReturning = true

                        val activity = fragment.requireActivity()
                        if (activity is MainActivity)
                            activity.setEditedBitmap(fragment.resultBitmap)
                    }

                    // This runs only after the IO block has finished, so the bitmap is set before
                    // the screen is left.
                    withContext(Dispatchers.Main) {
                        fragment.findNavController().popBackStack()
                    }
                }
            } else {
                AppUtils.showMessage(fragment.requireActivity(), fragment.getString(R.string.please_add_art))
            }
            else -> if (fragment.dialog?.isShowing == true) {
                fragment.dialog?.dismiss()
                // The old ad is released and cleared before the reload; NativeAdLoadListener
                // stores the new ad only while the fragment is still added.
                fragment.nativeAd?.destroy()
                fragment.nativeAd = null

                AppUtils.loadNativeAd(fragment.requireContext(), NativeAdLoadListener(fragment))
            }
        }
    }
}
