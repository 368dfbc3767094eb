/*
 * Handles taps on a post row's like and menu buttons with one click handler, and which constructor
 * built it fixes the branch. Both branches first look for a saved user. Without one, they show the
 * login-required message and, if the context is a MainActivity, open its login options. With a
 * user, the like branch updates the heart icon and hands off to PostAdapter.onLikeClicked. The
 * menu branch opens the adapter's post menu anchored on the more button.
 */
package app.adapters

import android.content.Context
import android.view.View
import adapters.PostAdapter
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.media.ResourceToast

class PostActionClickListener: View.OnClickListener {

    private val post: AllPostModel
    private val holder: PostAdapter.PostHolder
    private val context: Context
    private val adapter: PostAdapter
    // 1 handles the like button, 0 the post menu button
    private var mode = 0

    /**
     * Post-first argument order selects the like mode.
     */
    constructor(post: AllPostModel, holder: PostAdapter.PostHolder, adapter: PostAdapter, context: Context) {
        mode = 1
        this.post = post
        this.holder = holder
        this.adapter = adapter
        this.context = context
    }

    /**
     * Context-first argument order leaves mode at 0, the menu mode.
     */
    constructor(context: Context, adapter: PostAdapter, holder: PostAdapter.PostHolder,post: AllPostModel) {
        this.context = context
        this.adapter = adapter
        this.holder = holder
        this.post = post
    }

    override fun onClick(view: View?) {
        when(mode){
            1 -> {
                if (AppUtils.getSavedUser() != null) {
                    // The icon is chosen from the liked value as it stands before onLikeClicked
                    // runs, and the holder's current adapter position is passed along with the
                    // binding.
                    if (post.liked == 0) {
                        holder.binding.imageViewLike.setImageResource(R.drawable.ic_like)
                    } else {
                        holder.binding.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                    }
                    PostAdapter.onLikeClicked(adapter, post, holder.binding, holder.bindingAdapterPosition)
                } else {
                    ResourceToast.show(
                        context,
                        R.string.please_login_first,
                        "context.getString(R.string.please_login_first)",
                        context
                    )
                    (context as? MainActivity)?.showLoginOptions()
                }
            }
            else -> {
                val user = AppUtils.getSavedUser()
                if (user != null) {
                    // The menu gets the saved user read once above, so the null check and the call
                    // refer to the same login.
                    adapter.showPostMenu(
                        context,
                        holder.binding.imageViewMore,
                        user,
                        post,
                        null
                    )
                } else {
                    ResourceToast.show(
                        context,
                        R.string.please_login_first,
                        "context.getString(R.string.please_login_first)",
                        context
                    )
                    (context as? MainActivity)?.showLoginOptions()
                }
            }
        }
    }
}
