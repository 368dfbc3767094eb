/*
 * Runs the TermsDialog buttons by action code. Code 0 opens the privacy policy dialog, code 1
 * finishes the hosting activity, and any other code records acceptance and dismisses the dialog.
 */
package dialogs

import android.view.View
import app.media.AppUtils
import prefs.Prefs
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass

class TermsClickListener(private val owner: TermsDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val url: String? = try {
                    AppUtils.getRemoteConfigString("privacy_text")
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // The fetched string only decides whether the dialog opens and is not passed on. A
                // failed or null lookup makes the tap do nothing.
                if (url == null) {
                    return
                }
                AppUtils.showPrivacyPolicyDialog(owner.requireActivity(), null)
            }
            1 -> {
                owner.requireActivity().finish()
            }
            else -> {
                // Acceptance is saved only when serviceHelper exists, but the dialog is dismissed
                // either way.
                if (ApplicationClass.serviceHelper != null) {
                    Prefs.put("type_boolean", "termsPref", true)
                }
                owner.dismiss()
            }
        }
    }
}
