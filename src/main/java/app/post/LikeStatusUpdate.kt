/*
 * Sends a like request through the shared API client and writes the reply into the post at the
 * given position of MyPostFragment's list. Only codes "1" and "2" with a non-empty message change
 * anything. The updated list then goes to the adapter if it already has items.
 */
package app.post

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel

suspend fun likeStatusUpdate(args: HashMap<String, String>, fragment: MyPostFragment, position: Int) {
    val response = ApplicationClass.apiClient?.likePost(args)
    if (response != null) {
        if (response.responseCode == "1" || response.responseCode == "2") {
            if (!response.responseMsg.isNullOrEmpty()) {
                // A message such as "liked-12" splits into the status "liked" and the count "12".
                val pair = response.responseMsg!!.split("-")
                val posts = fragment.posts
                val postModel = posts[position]
                if (postModel is MyPostModel) {
                    postModel.postLikeCount = pair[1]
                    val liked = pair[0]
                    // The server's status "unliked" gives 0. Anything else gives 1.
                    postModel.liked = if (liked == "unliked") 0 else 1
                }
                posts[position] = postModel
                fragment.adapter?.let {
                    if (it.items != null) {
                        it.items = posts
                    }
                }
            }
        }
    }
}
