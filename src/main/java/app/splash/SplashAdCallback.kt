/*
 * Finishes the splash editor once the ad step reports back: the progress indicator is hidden and
 * the screen popped, whatever isSdkError says.
 */
package app.splash

import androidx.navigation.fragment.findNavController
import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment

class SplashAdCallback(private val fragment: SplashEffectFragment) : ResultCallback {
    override fun onResult(isSdkError: Boolean) {
        fragment.hideProgress()
        fragment.findNavController().popBackStack()
    }
}
