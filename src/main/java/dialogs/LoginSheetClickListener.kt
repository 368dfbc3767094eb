/*
 * Dispatches clicks in LoginSheet by the position given at construction. The position selects the
 * close button, the terms link, or one of three login options that are forwarded to attemptLogin
 * with codes 1 to 3.
 */
package dialogs

import android.view.View
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import app.media.AppUtils

/**
 * LoginSheetClickListener — handles clicks inside the login sheet.
 *
 * Covers the close button, the privacy policy link and the login option buttons.
 */
class LoginSheetClickListener(private val owner: LoginSheet, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (position) {
            0 -> run { owner.dismiss() }
            1 -> run {
                var policy: String? = ""
                try {
                    try {
                        // A null remoteConfig throws NullPointerException here, which is caught
                        // below and leaves policy empty.
                        policy = ApplicationClass.remoteConfig!!.getString("privacy_text")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        policy = ""
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                        policy = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Null or empty text skips the dialog, so the link click does nothing; otherwise
                // acceptance reports 0 through LoginResultCallback.
                if (!policy.isNullOrEmpty())
                    AppUtils.showPrivacyPolicyDialog(owner.requireActivity(), LoginResultCallback(owner, 0))
            }
            2 -> run { owner.attemptLogin(1) }
            3 -> run { owner.attemptLogin(2) }
            else -> run { owner.attemptLogin(3) }
        }
    }
}
