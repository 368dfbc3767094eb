/*
 * Dispatches a click by the type code given at construction. Types 0 and 1 work on a
 * ProfileFragment image: 0 shares it when a saved user is found and otherwise starts login, and 1
 * asks before deleting it. Any other type selects a brush in AlveVexFragment or offers a rewarded
 * video to unlock it. The extra argument is cast by type, a Dialog for 0 and 1 and a BrushAdapter
 * otherwise. These casts run outside any try, so a type paired with the wrong fragment or extra
 * throws ClassCastException.
 */
package app.ui.helpers

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.gson.GsonBuilder
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.BrushRewardListener
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment
import app.media.AppUtils
import prefs.Prefs
import app.main.tasks.BaseFragment
import java.util.ConcurrentModificationException
import app.media.DialogButtonListener

// type 0: share the selected image, 1: confirm its deletion, otherwise: select a brush
class ItemActionClickListener(private var f: BaseFragment, private var position: Int,
                              private var extra: Any, private var type: Int) : View.OnClickListener {

    /**
     * Fixes type at 2 so the brush branch runs, with the adapter carried as extra.
     */
    constructor(position: Int, fragment: AlveVexFragment, adapter: AlveVexFragment.BrushAdapter
    ) : this(fragment, position, adapter, 2)

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val fragment: ProfileFragment = f as ProfileFragment
                val dialog: Dialog = extra as Dialog
                try {
                    // selectedPath is stored before the login check, so it is set even when login
                    // is shown instead of sharing.
                    fragment.selectedPath = fragment.imagePaths[position]
                    val gson = GsonBuilder().create()
                    var user: User?
                    val value = if (ApplicationClass.serviceHelper != null) {
                        Prefs.get("type_string", "user", null)
                    } else {
                        null
                    }
                    // No prefs, or no stored value, is treated as not logged in.
                    val json = value as? String ?: ""
                    // Malformed JSON is caught and gives null, which takes the login branch.
                    user = if (json.isNotEmpty()) {
                        try {
                            gson.fromJson(json, User::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }
                    if (user != null) {
                        val activity: MainActivity? = fragment.requireActivity() as? MainActivity
                        activity?.startShare(fragment.selectedPath)
                    } else {
                        // Marks the fragment as awaiting login before login options are shown.
                        fragment.needsLogin = true
                        val activity: MainActivity? = fragment.requireActivity() as? MainActivity
                        activity?.showLoginOptions()
                    }
                } catch (e: Exception) {
                    // A ConcurrentModificationException while showing the toast returns early and
                    // skips the dismiss below.
                    try {
                        e.printStackTrace()
                        AppUtils.showToast(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                    } catch (ex: ConcurrentModificationException) {
                        ex.printStackTrace()
                        return
                    }
                }
                // Reached after sharing, after the login path, and after a handled error, so the
                // dialog closes in each of those cases.
                try {
                    dialog.dismiss()
                } catch (e: ConcurrentModificationException) {
                    e.printStackTrace()
                }
            }

            1 -> {
                val fragment: ProfileFragment = f as ProfileFragment
                val dialog: Dialog = extra as Dialog
                val builder = AlertDialog.Builder(fragment.requireActivity())
                // OK hands the position and the first dialog to DeleteFileListener, which deletes
                // the file and dismisses that dialog; cancel goes to DialogButtonListener with
                // code 4.
                builder.setMessage(R.string.delete_like).setTitle(R.string.delete)
                    .setCancelable(true).setPositiveButton(
                        R.string.ok, DeleteFileListener(fragment, position, dialog)
                    ).setNegativeButton(R.string.cancel, DialogButtonListener(dialog, 4)).show()
            }

            else -> {
                val fragment: AlveVexFragment = f as AlveVexFragment
                val adapter: AlveVexFragment.BrushAdapter = extra as AlveVexFragment.BrushAdapter
                // A locked brush opens the rewarded-video dialog with 1990 and a
                // BrushRewardListener for this position, leaving the current selection unchanged.
                if (!AppUtils.isBrushUnlocked(position)) {
                    AppUtils.showRewardedVideoDialog(fragment.requireActivity(), 1990,
                        fragment.brushItems[position], BrushRewardListener(fragment, position)
                    )
                } else {
                    // The fragment and the adapter both record the position, and
                    // notifyDataSetChanged redraws every row so the previous highlight clears.
                    fragment.lastSelectedPosition = position
                    adapter.selectedPosition = position
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
