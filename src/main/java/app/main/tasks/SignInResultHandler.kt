package app.main.tasks

import com.google.firebase.auth.AuthResult
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

/**
 * Passes the credential of a Firebase AuthResult, which must be present, on to the activity.
 */
class SignInResultHandler(private val activity: MainActivity) : (AuthResult) -> Unit {
    /**
     * Throws NullPointerException when the result carries no credential, so the activity is never
     * called.
     */
    override fun invoke(result: AuthResult) {
        val authCredential = result.credential!!
        activity.signInWithCredential(authCredential, 3)
    }
}
