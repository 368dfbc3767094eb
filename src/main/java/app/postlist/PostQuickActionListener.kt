/*
 * Handles two clicks, chosen by the companion constants: liking a post in the grid, and opening
 * the more menu in a post dialog. Each branch casts the generic owner, binding, item and extra
 * fields in its own way, so callers must pass them in the order that branch reads them. Both
 * branches need a saved user. Without one they show a login toast and, if the context is
 * MainActivity, open the login options.
 */
package app.postlist

import android.app.Dialog
import android.content.Context
import android.view.View
import adapters.PostAdapter
import app.databinding.DialogPostBinding
import app.media.AppUtils
import app.postlist.PostFeedAdapter.PostGridViewHolder
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.media.ResourceToast

class PostQuickActionListener : View.OnClickListener {

    val actionType: Int
    val owner: Any?
    val binding: Any?
    val item: Any?
    val extra: Any?

    constructor(actionType: Int, owner: Any?, binding: Any?, item: Any?, extra: Any?) {
        this.actionType = actionType
        this.owner = owner
        this.binding = binding
        this.item = item
        this.extra = extra
    }

    override fun onClick(v: View) {
        when (actionType) {
            CLICK_TYPE_LIKE -> {
                // For a like, owner is the post, binding the grid holder, item the adapter and
                // extra the Context.
                val post = owner as MyPostModel
                val holder = binding as PostGridViewHolder?
                val adapter = item as PostFeedAdapter?
                val activity = extra as Context
                if (AppUtils.getSavedUser() != null) {
                    // The icon set here reverses the dialog's mapping for the same liked value:
                    // null or non-zero shows the heart, 0 shows the plain icon.
                    if (post.getLiked() == null || post.getLiked() != 0) {
                        holder!!.binding.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                    } else {
                        holder!!.binding.imageViewLike.setImageResource(R.drawable.ic_like)
                    }
                    // updateLikeState runs after the icon change, using the holder's binding and
                    // its position at click time.
                    adapter!!.updateLikeState(post, holder.binding, holder.bindingAdapterPosition)
                } else {
                    ResourceToast.show(
                        activity, R.string.please_login_first,
                        "context.getString(R.string.please_login_first)", activity
                    )
                    if (activity is MainActivity) {
                        (activity).showLoginOptions()
                    }
                }
            }

            else -> {
                val adapter = owner as PostAdapter
                val binding = binding as DialogPostBinding?
                val post = item as AllPostModel
                val postDialog = extra as Dialog
                val savedUser = AppUtils.getSavedUser()
                if (savedUser != null) {
                    // The popup is anchored on the dialog's more button and receives the dialog
                    // along with the saved user and post.
                    adapter.showPostMenu(
                        adapter.context, binding!!.imageViewMore,
                        savedUser, post, postDialog
                    )
                } else {
                    ResourceToast.show(
                        adapter.context, R.string.please_login_first,
                        "context.getString(R.string.please_login_first)", adapter.context
                    )
                    val context = adapter.context
                    if (context is MainActivity) {
                        (context).showLoginOptions()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * CLICK_TYPE_LIKE is 0 and CLICK_TYPE_POPUP_MENU is 1; only 0 selects the like branch.
         */
        const val CLICK_TYPE_LIKE: Int = 0
        const val CLICK_TYPE_POPUP_MENU: Int = 1
    }
}
