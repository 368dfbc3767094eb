/*
 * Handles a tap on a blocked-user row by asking for confirmation, then, if confirmed, calling
 * BlockedUserFragment.blockUser with that row's ids and removing the row from the fragment's list.
 * It also notifies the fragment's adapter and shows the empty view once the list runs out.
 */
package app.ui.helpers

import app.callbacks.ItemClickListener
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUser
import com.callavex.twin.couple.photo.suit.editor.montage.ui.profile.BlockedUserFragment
import app.media.AppUtils

class BlockedUserItemClickListener(private val fragment: BlockedUserFragment) : ItemClickListener {
    override fun onItemClick(position: Int) {
        AppUtils.showConfirmDialog(
            fragment.requireContext(), fragment.getString(
                R.string.alert_dialog_blocked, fragment.blockedUsers[position].fullName
            ), null, null
        ) {
            // Runs only when the dialog reports a positive answer.
            if (it) {
                try {
                    if (fragment.blockedUsers.isNotEmpty()) {
                        val blockedId = fragment.blockedUsers[position].blockedId!!
                        val userId = fragment.blockedUsers[position].userId!!
                        BlockedUserFragment.blockUser(fragment, blockedId, userId)
                        (fragment.blockedUsers as ArrayList<BlockedUser>).remove(fragment.blockedUsers[position])
                        fragment.adapter?.notifyItemRemoved(position)
                        // Rebinds rows from the removed index to the end so their positions match
                        // the shortened list.
                        fragment.adapter?.notifyItemRangeChanged(position, fragment.adapter?.itemCount!!)
                        if (fragment.blockedUsers.isEmpty()) {
                            BlockedUserFragment.updateNoDataView(fragment, true)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
}
