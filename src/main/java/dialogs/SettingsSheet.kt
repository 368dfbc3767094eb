/*
 * A bottom sheet of account settings whose rows are wired in onViewCreated to
 * SettingsClickListener instances, which call back into the sheet to redraw the notification icon
 * or to start the delete-data confirmation. A yes answer reaches DeleteDataCallback, which reads
 * the saved user from Prefs and sends its social and user ids to the server off the main thread.
 * It then tells the shared companion listener and dismisses the sheet. The binding is usable only
 * after onCreateView, so updateNotificationIcon and the click handlers must run while the view
 * exists.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.callbacks.ResultCallback
import prefs.Prefs
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.google.gson.GsonBuilder
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.BottomsheetSettingsBinding
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Settings sheet with a notification toggle, a block list link and a delete-data action.
 */
class SettingsSheet : SuperBottomSheetFragment() {

    companion object {
        /**
         * Shared by every instance, so all open sheets report to whichever callback was set last.
         */
        var listener: ResultCallback? = null
    }

    private var _binding: BottomsheetSettingsBinding? = null
    /**
     * Throws if read before onCreateView has set the backing field.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The superclass's view is not returned; the sheet's content is the inflated settings
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = BottomsheetSettingsBinding.inflate(inflater, container, false)

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The close icon dismisses directly rather than through a SettingsClickListener.
        binding.imageViewClose.setOnClickListener { dismiss() }

        updateNotificationIcon()

        // Positions of SettingsClickListener: 1 the notification toggle, 2 the blocked users, 3 delete
        // my data (after its confirmation).
        binding.imageViewSwitch.setOnClickListener(SettingsClickListener(this, 1))
        binding.linearBlock.setOnClickListener(SettingsClickListener(this, 2))
        binding.linearDeleteData.setOnClickListener(SettingsClickListener(this, 3))

    }

    /**
     * Deletes the saved user's data on the server, then reports success and closes the sheet.
     */
    class DeleteDataCallback(private val mDialog: SettingsSheet) : ResultCallback {
        override fun onResult(result: Boolean) {

            // A false result is passed to the listener at once; no request is made and the sheet
            // stays open.
            if (!result) {

                listener?.onResult(false)

            } else {

                val gson = GsonBuilder().create()
                // The saved user is read only when serviceHelper exists. Otherwise, or when
                // nothing or a non-string value is stored, the JSON becomes the empty string.
                val userJson = (if (ApplicationClass.serviceHelper != null) Prefs.get(
                        "type_string",
                        "user",
                        null,
                ) else null) as? String ?: ""
                // An empty string or JSON that Gson cannot parse both give a null user, which ends
                // the flow without reporting.
                val user: User? = if (userJson.isEmpty()) null else try {
                    gson.fromJson(
                            userJson,
                            User::class.java,
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                if (user == null) {
                    return
                }

                val socialId = user.socialId
                // Both ids are sent to the server, so a user missing either one is skipped
                // silently.
                if (socialId.isNullOrEmpty()) {
                    return
                }

                val uid = user.uid
                if (uid.isNullOrEmpty()) {
                    return
                }

                // If the sheet is destroyed first, the coroutine is cancelled and neither the
                // callback nor dismiss runs.
                mDialog.lifecycleScope.launch {
                    val userSocialId = user.socialId!!
                    val userId = user.uid!!
                    // Example: a user with socialId s1 and uid u7 is sent as {social_id=s1,
                    // user_id=u7}.
                    val params = HashMap<String, String>()
                    params["social_id"] = userSocialId
                    params["user_id"] = userId
                    // The request runs on the IO dispatcher. After submitData returns, the
                    // listener and then dismiss run back on the main thread, in that order.
                    withContext(Dispatchers.IO) {
                        submitData(params)
                    }

                    withContext(Dispatchers.Main) {
                        listener?.onResult(true)
                        mDialog.dismiss()
                    }

                }

            }

        }
    }

    /**
     * With the sheet always expanded and WRAP_CONTENT as its expanded height, it opens fully at
     * the height of its content.
     */
    override fun isSheetAlwaysExpanded(): Boolean = true

    override fun getExpandedHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun show(manager: FragmentManager, tag: String?) {
        // commit() throws IllegalStateException once the host's state is saved; that is logged and
        // the sheet is not shown.
        try {
            // The tag passed in is the one findFragmentByTag later looks up, as AccountTest does
            // with SettingsSheet.
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.add(this, tag)
            fragmentTransaction.commit()
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
    }

    /**
     * The icon shows on when serviceHelper is missing or the stored flag is true, which is also
     * the default when the flag is unset; only a stored false shows off. SettingsClickListener
     * calls this after each toggle.
     */
    fun updateNotificationIcon() {
        binding.imageViewSwitch.setImageResource(
                if ((ApplicationClass.serviceHelper == null) ||
                        (Prefs.get("type_boolean", "postNotification", true) as Boolean)
                )
                    R.drawable.ic_on_notification else R.drawable.ic_off_notification
        )
    }

}
