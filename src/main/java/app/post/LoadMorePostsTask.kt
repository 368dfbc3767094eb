/*
 * Hands one paging step to MyPostFragment.loadPosts, showing the bottom progress bar first.
 */
package app.post

import android.view.View
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel

/** Work posted to the my-posts list; kind 27 fetches the user's posts after those shown. */
class LoadMorePostsTask(private val fragment: MyPostFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 27 || !fragment.isAdded) return
        val uid = AppUtils.getSavedUser()?.uid ?: return
        fragment.binding?.linearProgress?.visibility = View.VISIBLE
        // Only post items are counted, so with 10 posts and 2 ads the offset sent is "10".
        fragment.loadPosts(uid, fragment.posts.count { it is MyPostModel }.toString())
    }
}
