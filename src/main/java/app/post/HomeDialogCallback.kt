/*
 * Handles the settings sheet's result: on true while the fragment is attached, it clears the
 * session and posts false to loginResult.
 */
package app.post

import app.callbacks.ResultCallback
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment

class HomeDialogCallback(private val fragment: HomeFragment) :
    ResultCallback {

    override fun onResult(result: Boolean) {
        if (result && fragment.isAdded) {
            AppUtils.clearSession(fragment.requireContext())
            fragment.viewModel.value.loginResult.value = false
        }
    }
}
