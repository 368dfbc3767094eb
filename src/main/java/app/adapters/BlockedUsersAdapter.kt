/*
 * RecyclerView adapter listing blocked users. Each row shows the user's name, a bordered profile
 * picture and an unblock button. The button's click goes through a RowClickListener tagged 3 to
 * the optional listener. blockedUsers is a public var, so callers can swap in a different list.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemClickListener
import app.databinding.ItemBlockedUserBinding
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.BlockedUser

class BlockedUsersAdapter (
    private val context: Context,
    var blockedUsers: List<BlockedUser>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemBlockedUserBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return BlockedUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BlockedUserViewHolder
        // Read once so both lookups below use the same list instance.
        val items = blockedUsers
        viewHolder.binding.textViewUsername.text = items[viewHolder.bindingAdapterPosition].fullName
        viewHolder.binding.imageViewProfile.setBorderWidth(1)
        AppUtils.loadImage(
            context,
            items[viewHolder.bindingAdapterPosition].user_image,
            viewHolder.binding.imageViewProfile,
            R.drawable.ic_profile_image,
            R.drawable.ic_profile_image
        )
        viewHolder.binding.linearUnblock.setOnClickListener(
            RowClickListener(
                listener,
                viewHolder,
                3
            )
        )
    }

    override fun getItemCount(): Int {
        return blockedUsers.size
    }

    inner class BlockedUserViewHolder (val binding: ItemBlockedUserBinding) : RecyclerView.ViewHolder(binding.root)
}
