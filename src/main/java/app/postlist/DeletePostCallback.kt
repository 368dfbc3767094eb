package app.postlist

import app.callbacks.ResultCallback
import app.postlist.PostFeedAdapter.PostGridViewHolder
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User

/**
 * Runs when the delete confirm dialog closes. On confirm it forwards the post id, uid and social
 * id to the shared static listener. On cancel, or with no listener set, nothing happens.
 */
class DeletePostCallback(
    val post: MyPostModel,
    val user: User,
    val viewHolder: PostGridViewHolder
) : ResultCallback {
    override fun onResult(isConfirmed: Boolean) {
        if (isConfirmed) {
            if (PostFeedAdapter.Companion.photoClickListener != null) {
                PostFeedAdapter.Companion.photoClickListener!!.onValuesChanged(
                    post.getPostId(),
                    user.getUid(),
                    user.getSocialId()
                )
            }
        }
    }
}
