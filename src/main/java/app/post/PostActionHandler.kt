/*
 * Turns post-list callbacks into actions on the owning AllPostFragment: deferred paging, liking
 * and reporting. Likes and reports each build a string map and send it through
 * ApplicationClass.apiClient inside the fragment's lifecycleScope, so the coroutine is cancelled
 * if that lifecycle is destroyed first. A like needs a stored user and otherwise opens the
 * activity's login options. A successful like patches the AllPostModel at the clicked position
 * from the reply and hands the list back to postAdapter. A successful report reloads the whole
 * list through onRefresh.
 */
package app.post

import androidx.lifecycle.lifecycleScope
import app.callbacks.LoadMoreListener
import app.callbacks.MoreMenuListener
import callbacks.PostLikeClickListener
import app.media.AppUtils
import com.google.gson.GsonBuilder
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.launch

class PostActionHandler(private val fragment: AllPostFragment) : PostLikeClickListener, MoreMenuListener, LoadMoreListener {
    /**
     * Posting runs loadMore on a later pass of the main thread's queue rather than inside the
     * caller; with no binding or RecyclerView, nothing is loaded.
     */
    override fun onLoadMore() {
        fragment.binding?.recyclerView?.post { fragment.loadMore() }
    }

    /**
     * position indexes fragment.posts when the reply arrives, not when the click happened; if the
     * list is shorter by then, the index error is caught below and the like is not shown.
     */
    override fun onLikeClick(position: Int, postId: String) {
        val gson = GsonBuilder().create()
        // Expects a String under "user". A missing value, an empty string or unparsable JSON counts
        // as no user, and the login options open.
        val userJson = ApplicationClass.serviceHelper?.get("type_string", "user", null) as String?
        val user = if (!userJson.isNullOrEmpty()) {
            try {
                gson.fromJson(userJson, User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        if (user != null) {
            // reaction is always "like", for liking and unliking alike; the state read back from
            // the reply says which one happened.
            val hashMap = HashMap<String, String>()
            hashMap["user_id"] = user.uid
            hashMap["social_id"] = user.socialId
            hashMap["post_id"] = postId
            hashMap["reaction"] = "like"
            fragment.lifecycleScope.launch {
                val response = ApplicationClass.apiClient?.likePost(hashMap)
                // Only reply codes "1" and "2" update the list; any other code, a null reply or an
                // empty post list leaves everything as it was, with no message to the user.
                if (response != null && fragment.posts.isNotEmpty() && ((response.responseCode == "1") || (response.responseCode == "2"))
                ) {
                    response.responseMsg?.let { message ->
                        if (message.isNotEmpty()) {
                            val posts: ArrayList<Any> = fragment.posts
                            if (posts.isNotEmpty()) {
                                try {
                                    // Message has the form "<like state>-<like count>"
                                    val split = message.split("-".toRegex(), 0).toTypedArray()
                                    val item = posts[position]
                                    if (item is AllPostModel) {
                                        // For example, "<state>-12" sets the count to "12". Any
                                        // state other than the server's "unliked" is stored as
                                        // liked (1).
                                        item.setPostLikeCount(split[1])
                                        val likeState: String = split[0]
                                        item.setLiked(if (likeState == "unliked") 0 else 1)
                                    }
                                    // The same list instance is written back, and the adapter
                                    // receives it only when its items are already non-null.
                                    posts[position] = item
                                    fragment.postAdapter?.let { adapter ->
                                        if (adapter.items != null) {
                                            adapter.items = posts
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            (fragment.requireActivity() as? MainActivity)?.showLoginOptions()

        }
    }

    override fun onReport(postId:String, reason:String, userId:String?, appName:String, isBlocked:String, reportedUserid:String, reportedReasonUser:String) {
        val hashMap = HashMap<String, String>()

        hashMap["postId"] = postId
        hashMap["reason"] = reason
        // A null userId is sent as an empty string; every other field is sent unchanged.
        hashMap["userId"] = userId.orEmpty()
        hashMap["appName"] = appName
        hashMap["isBlocked"] = isBlocked
        hashMap["reportedUserid"] = reportedUserid
        hashMap["reportedReasonUser"] = reportedReasonUser

        fragment.lifecycleScope.launch {
            val response = ApplicationClass.apiClient?.reportPost(hashMap)
            if (response == null) {
                fragment.showError(fragment.getString(R.string.something_went_wrong))
            } else if (AppUtils.isOneString(response.responseCode)) {
                AppUtils.showMessage(
                    fragment.requireActivity(),
                    response.responseMsg!!
                )
                fragment.onRefresh()
            } else {
                fragment.showError(
                    AppUtils.getStringOrDefault(
                        fragment.requireActivity(), response.responseMsg
                    )
                )
            }
        }
    }

}
