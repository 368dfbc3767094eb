/*
 * Handles profile buttons chosen by action. Action 0 opens the profile action dialog for a saved
 * user, or login options when there is none. Action 1 asks MainActivity to notify the home
 * fragment. Any other value shares a cached image through a chooser, sending a FileProvider
 * content URI rather than a file path.
 */
package app.ui.helpers

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.media.AppUtils
import java.io.File

class OptionClickListener(private val fragment: ProfileFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                if (AppUtils.getSavedUser() == null) {
                    val activity: MainActivity? = fragment.requireActivity() as? MainActivity
                    activity?.showLoginOptions()
                } else {
                    // Passes dialog kind 1 and a ProfileOptionResult bound to this fragment to
                    // receive the chosen option.
                    AppUtils.showActionDialog(
                        fragment.requireActivity(), 1, ProfileOptionResult(fragment)
                    )
                }
            }

            1 -> {
                try {
                    val activity: MainActivity? = fragment.requireActivity() as? MainActivity
                    activity?.notifyHomeFragment(1, null)
                } catch (e: Exception) {
                    AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                }
            }

            else -> {
                // The image is neither created nor checked here; it must already be at
                // cacheDir/images/share.jpg.
                val f = File(fragment.requireActivity().cacheDir, "images")
                val newFile = File(f, "share.jpg")
                try {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "image/jpg"
                    share.putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            fragment.requireActivity(),
                            fragment.requireActivity().applicationContext.packageName + ".provider",
                            newFile
                        )
                    )
                    fragment.startActivity(Intent.createChooser(share, fragment.getString(R.string.share_img)))
                } catch (e: Exception) {
                    // Any exception, whether from building the URI or from starting the chooser,
                    // ends in the same no_app_found toast.
                    e.printStackTrace()
                    AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.no_app_found))
                }
            }
        }
    }
}
