/*
 * Turns a click on one settings-sheet row into an action chosen by the position fixed when the
 * listener is built: 0 closes the sheet, 1 flips the stored post-notification flag and redraws the
 * icon, and 2 opens the blocked-users screen. Any other value asks for confirmation and hands the
 * answer to SettingsSheet.DeleteDataCallback. Each instance serves one row, so SettingsSheet
 * builds one listener per row.
 */
package dialogs

import android.view.View
import androidx.navigation.fragment.findNavController
import app.media.AppUtils
import prefs.Prefs
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R

/**
 * SettingsClickListener — handles clicks inside the settings sheet.
 *
 * Covers closing the sheet, toggling post notifications, opening the blocked users screen
 * and asking for confirmation before deleting the user's data.
 */
class SettingsClickListener(private val owner: SettingsSheet, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (position) {
            // Positions: 0 close, 1 notification toggle, 2 blocked users, any other the
            // delete-data confirmation.
            0 -> run {
                owner.dismiss()
            }
            1 -> run {
                // Toggle the stored post notification setting
                val status: Boolean = if (ApplicationClass.serviceHelper == null) true else Prefs.get("type_boolean", "postNotification", true) as Boolean
                // Without serviceHelper nothing is read or written, so the icon stays on.
                // Otherwise a stored true is written back as false, and the next click makes it
                // true again.
                if (ApplicationClass.serviceHelper != null) Prefs.put("type_boolean", "postNotification", !status)
                owner.updateNotificationIcon()
            }
            2 -> run {
                owner.findNavController().navigate(R.id.action_homeFragment_to_blockedUserFragment)
                owner.dismiss()
            }
            else -> run {
                AppUtils.showConfirmDialog(owner.requireContext(), owner.getString(R.string.message_delete_data), owner.getString(R.string.yes_delete_my_data), owner.getString(R.string.no_keep_my_data), SettingsSheet.DeleteDataCallback(owner), 2)
            }
        }
    }

}
