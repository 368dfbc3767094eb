/*
 * Handles the post menu buttons in PostFeedAdapter, where the constructor's argument order picks
 * between sharing the post image and offering to open the post's app. Sharing needs a saved user
 * and builds the image URL from CropDefaults.baseUrl() plus postImage. Without a user it shows a
 * login prompt instead. The open-app path shows a yes/no AlertDialog whose yes button hands off to
 * PostDialogClickListener.
 */
package app.postlist

import android.view.View
import androidx.appcompat.app.AlertDialog
import config.CropDefaults
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

class PostMenuClickListener : View.OnClickListener {
    private lateinit var mPost: MyPostModel
    private val adapter: PostFeedAdapter

    // 0: hand on the post image, 1: ask to open the post's app
    private var type = 0

    /**
     * Passing the post first selects type 0; the second constructor takes the same arguments
     * swapped and selects type 1.
     */
    constructor(post: MyPostModel, adapter: PostFeedAdapter) {
        this.mPost = post
        this.adapter = adapter
    }

    constructor(adapter: PostFeedAdapter, post: MyPostModel) {
        this.mPost = post
        this.adapter = adapter
        type = 1
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val user = AppUtils.getSavedUser()

                // Logged-in users get the post image; others are asked to log in
                if (user != null) {
                    val postImage = mPost.postImage
                    if (postImage != null) {
                        // With a postImage of "a.jpg" the shared URL is the base URL followed
                        // directly by "a.jpg", since no separator is added here.
                        val appImage = CropDefaults.baseUrl() + postImage
                        if (appImage != null) {
                            AppUtils.shareImage(adapter.context, appImage)
                        }
                    }
                } else {
                    AppUtils.showToast(
                        adapter.context,
                        adapter.context.getString(R.string.please_login_first)
                    )
                    // Login options open only when the adapter's context is MainActivity; anywhere
                    // else the toast is all the user sees.
                    if (adapter.context is MainActivity) {
                        adapter.context.showLoginOptions()
                    }
                }
            }

            else -> {
                val builder = AlertDialog.Builder(adapter.context)
                builder.setMessage(
                    adapter.context.getString(
                        R.string.message_try_it,
                        mPost.appName
                    )
                )
                // Yes opens the post's app link through PostDialogClickListener in its MyPostModel
                // form.
                builder.setPositiveButton(
                    adapter.context.getString(R.string.yes), PostDialogClickListener(
                        mPost,
                        adapter
                    )
                )
                builder.setNegativeButton(
                    adapter.context.getString(R.string.no),
                    CancelClickListener()
                )
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
    }
}
