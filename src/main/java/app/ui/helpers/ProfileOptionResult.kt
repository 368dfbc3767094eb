/*
 * Turns a successful account action into a false login state on the main activity's shared view
 * model.
 */
package app.ui.helpers

import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

/**
 * Hears the profile's account action (log out): once done, the screens learn nobody is signed in.
 */
class ProfileOptionResult(private val fragment: ProfileFragment) : ResultCallback {
    override fun onResult(result: Boolean) {
        // isAdded guards requireActivity, which throws when detached.
        if (result && fragment.isAdded) (fragment.requireActivity() as? MainActivity)?.mainViewModel?.value?.loginResult?.value = false
    }
}
