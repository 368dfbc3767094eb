/*
 * Turns a successful Facebook login into a Firebase credential for the activity's
 * signInWithCredential, while cancellation and errors only hide the progress indicator.
 */
package app.main.tasks

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

class FacebookLoginCallback(
    private val activity: MainActivity
) : FacebookCallback<LoginResult> {

    override fun onCancel() {
        activity.dismissProgress()
    }

    /**
     * The error is not shown to the user; only the progress indicator is hidden.
     */
    override fun onError(error: FacebookException) {
        activity.dismissProgress()
    }

    override fun onSuccess(result: LoginResult) {
        val credential =
            FacebookAuthProvider.getCredential(result.accessToken.token)

        // Facebook sign-in uses login type 2
        activity.signInWithCredential(
            credential,
            2
        )
    }
}
