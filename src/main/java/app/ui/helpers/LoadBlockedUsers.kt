/*
 * Fetches blocked users through the shared apiClient and pushes them into a BlockedUserFragment.
 * The first successful load builds the adapter with a BlockedUserItemClickListener and attaches it
 * to the RecyclerView with a linear layout. Later loads swap the new list into the existing
 * adapter. Only a response code of "1" with a non-null list changes the data; any other code shows
 * the empty view.
 */
package app.ui.helpers

import app.adapters.BlockedUsersAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.profile.BlockedUserFragment

/**
 * A null result, from a missing apiClient or a failed call, shows the empty view plus a generic
 * error message.
 */
suspend fun loadBlockedUsers(params: HashMap<String, String>, fragment: BlockedUserFragment) {
    val data = ApplicationClass.apiClient?.getBlockedUsers(params)
    if (data == null) {
        BlockedUserFragment.updateNoDataView(fragment, true)
        fragment.showMessage(fragment.getString(R.string.something_went_wrong))
    } else {
        // A "1" code with a null list changes nothing, leaving the views as they were.
        if (!data.responseCode.isNullOrEmpty() && data.responseCode == "1") {
            val list = data.blockedUsers
            if (list != null) {
                // The fragment's list is replaced first, so the new adapter and the click listener
                // index the same list.
                fragment.blockedUsers = list
                val adapter = fragment.adapter
                if (adapter == null) {
                    fragment.adapter = BlockedUsersAdapter(
                        fragment.requireContext(), fragment.blockedUsers,
                        BlockedUserItemClickListener(fragment)
                    )
                    // Needs a live binding, so this must run while the fragment's view exists.
                    fragment.binding!!.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
                    fragment.binding!!.recyclerView.adapter = fragment.adapter
                } else {
                    adapter.blockedUsers = list
                    adapter.notifyDataSetChanged()
                }
                // The list shows, or the empty view when the list arrived empty.
                BlockedUserFragment.updateNoDataView(fragment, list.isEmpty())
            }
        } else {
            BlockedUserFragment.updateNoDataView(fragment, true)
        }
    }

}
