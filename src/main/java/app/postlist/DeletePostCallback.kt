/*
 * Confirmation callback that runs only when the user says yes. It dismisses the optional post
 * dialog, then asks PostFeedAdapter's shared static deletePostListener to delete the post by its
 * id, the user's uid and social id.
 */
package app.postlist

import android.app.Dialog
import app.callbacks.ResultCallback
import app.postlist.PostFeedAdapter.PostGridViewHolder
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User

class DeletePostCallback(
    val post: MyPostModel,
    val user: User,
    val viewHolder: PostGridViewHolder?
) : ResultCallback {
    /**
     * Only the secondary constructor sets this, so it stays null for the grid path.
     */
    private var dialog: Dialog? = null

    /** From the dialog of an opened post, which closes on confirm. */
    constructor(dialog: Dialog, post: MyPostModel, user: User, position: Int, adapter: PostFeedAdapter) : this(post, user, null) {
        this.dialog = dialog
    }

    override fun onResult(isConfirmed: Boolean) {
        if (isConfirmed) {
            dialog?.dismiss()
            // With no listener registered, a confirm only closes the dialog, if there is one, and
            // deletes nothing.
            if (PostFeedAdapter.deletePostListener != null) {
                PostFeedAdapter.deletePostListener!!.onDeletePost(
                    post.getPostId(),
                    user.getUid(),
                    user.getSocialId()
                )
            }
        }
    }
}
