/*
 * Handles two list events for MyPostFragment: reaching the end queues a page load, and a like tap
 * builds a reaction request for the signed-in user. The user comes from JSON stored in Prefs, read
 * only when ApplicationClass.serviceHelper is set. A missing, empty or unparsable value counts as
 * signed out and opens the login options instead of sending a like.
 */
package app.post

import androidx.lifecycle.lifecycleScope
import app.callbacks.LoadMoreListener
import callbacks.PostLikeListener
import com.google.gson.GsonBuilder
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.launch
import prefs.Prefs

class LikeHandler(val fragment: MyPostFragment) :
    PostLikeListener, LoadMoreListener {

    // LoadMoreListener implementation: the next page, once the list reached its end
    override fun onLoadMore() {
        with(fragment.binding!!) {
            // Posting the task to the RecyclerView queues it on the UI thread rather than running
            // it inside the scroll callback; binding must be non-null here.
            recyclerView.post(LoadMorePostsTask(fragment, 27))
        }
    }

    // PostLikeListener implementation for like action
    override fun onLike(position: Int, postId: String) {
        with(fragment) {
            val gson = GsonBuilder().create()
            val user = (if (ApplicationClass.serviceHelper != null) Prefs.get(
                "type_string", "user", null
            ) else null).let { userJson ->
                if (!(userJson as String?).isNullOrEmpty()) {
                    try {
                        gson.fromJson(
                            userJson,
                            User::class.java
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            }

            if (user == null) {
                (requireActivity() as? MainActivity)?.showLoginOptions()
            } else {
                // The request carries both ids of the stored user, the post id and a fixed like
                // reaction.
                val attributes = HashMap<String, String>()
                attributes["user_id"] = user.uid
                attributes["social_id"] = user.socialId
                attributes["post_id"] = postId
                attributes["reaction"] = "like"
                // The call runs in the fragment's lifecycleScope, so it is cancelled if the
                // fragment is destroyed; the tapped adapter position travels with it.
                this@with.lifecycleScope.launch { likeStatusUpdate(attributes, fragment, position) }
            }
        }
    }
}
