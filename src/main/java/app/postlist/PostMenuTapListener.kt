/*
 * Handles a post's popup menu and double taps, reading its four untyped constructor slots
 * differently per kind. Menu picks open the adapter's report dialog or, after a confirm dialog,
 * send a block report through its more-listener. Double taps on an unliked post go to the card's
 * action click listener. Each cast assumes that kind's argument order, so mismatched arguments
 * throw ClassCastException on first use.
 */
package app.postlist

import android.app.Dialog
import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.adapters.PostActionClickListener
import adapters.PostAdapter
import app.media.AppUtils
import com.ablanco.zoomy.DoubleTapListener
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import app.media.ResourceToast

/**
 * The feeds' post actions. Kind 2: the more menu of a post (adapter, post, dialog, user).
 * Kind 3: a double tap on an all-posts card (adapter, post, holder, context); kind 1: on a
 * my-posts card (adapter, post, holder, context). A double tap likes a post not liked yet.
 */
class PostMenuTapListener(
    private val feedAdapter: Any, private val postItem: Any, private val holderOrDialog: Any?,
    private val userOrContext: Any, private val kind: Int
) : PopupMenu.OnMenuItemClickListener, DoubleTapListener {

    /**
     * These casts hold only for kind-2 arguments.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val adapter = feedAdapter as PostAdapter
        val post = postItem as AllPostModel
        val dialog = holderOrDialog as Dialog?
        val user = userOrContext as User
        when (item.itemId) {
            R.id.menuReportPost -> adapter.showReportDialog(post, 0, dialog)
            // This is the same dialog as reporting the post; the two differ only in passing the
            // adapter's adViewType instead of 0.
            R.id.menuReportUser -> adapter.showReportDialog(post, adapter.adViewType, dialog)
            R.id.menuBlockUser -> {
                val context = adapter.context
                // When the post's author is the signed-in user, a message is shown instead of
                // asking to block.
                if (user.uid == post.userId) {
                    ResourceToast.show(context, R.string.remove_post_now, "context.getString(R.string.remove_post_now)", context)
                } else {
                    AppUtils.showConfirmDialog(context, context.getString(R.string.block_user_message, post.fullName), null, null,
                        object : app.callbacks.ResultCallback {
                            override fun onResult(result: Boolean) {
                                // A post without an id ends here, before the answer is even
                                // checked, so nothing is dismissed or sent.
                                val postId = post.postId ?: return
                                if (!result) return
                                dialog?.dismiss()
                                adapter.moreListener?.onReport(postId, item.title.toString(), user.uid,
                                    context.getString(R.string.app_name), "1", post.userId ?: "0")
                            }
                        })
                }
            }
            else -> return false
        }
        // True marks the item as handled; unknown ids return false so the menu can pass them on.
        return true
    }

    override fun onDoubleTap(v: View) {
        when (kind) {
            // Only an unliked post reacts, so a double tap never removes a like; kind 2 and other
            // kinds do nothing.
            3 -> if ((postItem as AllPostModel).liked == 0) {
                PostActionClickListener(postItem, holderOrDialog as PostAdapter.PostHolder, feedAdapter as PostAdapter, userOrContext as Context).onClick(v)
            }
            1 -> if ((postItem as MyPostModel).liked == 0) {
                PostQuickActionListener(PostQuickActionListener.CLICK_TYPE_LIKE, postItem, holderOrDialog, feedAdapter as PostFeedAdapter, userOrContext).onClick(v)
            }
        }
    }
}
