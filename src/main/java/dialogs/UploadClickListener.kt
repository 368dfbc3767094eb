/*
 * Runs ShareDialog clicks by action code. Code 0 shows the privacy policy dialog only when the
 * "privacy_text" remote config lookup returns non-null without throwing. Every other code
 * dismisses the sheet.
 */
package dialogs

import android.view.View
import app.media.AppUtils

class UploadClickListener(private val owner: ShareDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val url: String? = try {
                    AppUtils.getRemoteConfigString("privacy_text")
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (url == null) {
                    return
                }
                AppUtils.showPrivacyPolicyDialog(owner.requireActivity(), null)
            }
            else -> {
                owner.dismiss()
            }
        }
    }
}
