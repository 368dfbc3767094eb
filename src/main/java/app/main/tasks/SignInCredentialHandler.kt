package app.main.tasks

import com.google.firebase.auth.AuthResult
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

/**
 * Passes the credential of a Firebase AuthResult on to the activity without checking it.
 */
class SignInCredentialHandler(private val activity: MainActivity) : (AuthResult) -> Unit {
    override fun invoke(result: AuthResult) {
        // A null credential is forwarded unchanged, unlike in SignInResultHandler.
        val authCredential = result.credential
        activity.signInWithCredential(authCredential, 3)
    }
}
