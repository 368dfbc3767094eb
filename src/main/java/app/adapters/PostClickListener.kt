/*
 * Handles taps on a post in one of two modes, fixed by which constructor built the listener. Mode
 * 0 shares the post image when a user is saved; otherwise it shows a login toast and, when hosted
 * by MainActivity, the login options. Mode 1 opens a yes/no dialog whose positive button hands the
 * post and adapter to PostDialogClickListener.
 */
package app.adapters

import android.view.View
import adapters.PostAdapter
import androidx.appcompat.app.AlertDialog
import config.CropDefaults
import app.media.AppUtils
import app.postlist.CancelClickListener
import app.postlist.PostDialogClickListener
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.network.Urls
import app.media.ResourceToast

class PostClickListener : View.OnClickListener {
    private var post : AllPostModel? = null
    private var postAdapter : PostAdapter? = null
    // 0 shares the post image, 1 asks before trying the post's app
    private var flag = 0


    /**
     * The post-first argument order selects flag 0; the other constructor takes the same arguments
     * reversed and selects flag 1.
     */
    constructor(allPostModel: AllPostModel, parent: PostAdapter) {
        post = allPostModel
        postAdapter = parent
        flag = 0

    }

    constructor(parent: PostAdapter, allPostModel: AllPostModel) {
        post = allPostModel
        postAdapter = parent
        flag = 1

    }

    override fun onClick(p0: View?) {
        if (flag == 0) {
            if (AppUtils.getSavedUser() != null) {
                post?.postImage?.let {
                    // The share URL joins the configured base URL with the post's image path; if
                    // either the image path or the joined result is null, nothing is shared.
                    Urls.join(CropDefaults.baseUrl(), it)?.let { it1 ->
                        AppUtils.shareImage(postAdapter!!.context, it1)
                    }
                }
            } else {
                ResourceToast.show(
                    postAdapter!!.context, R.string.please_login_first,
                    "context.getString(R.string.please_login_first)", postAdapter!!.context
                )
                // Login options open only when the adapter's context is a MainActivity; any other
                // host just sees the toast.
                if (postAdapter!!.context is MainActivity)
                    (postAdapter!!.context as MainActivity).showLoginOptions()
            }
        } else {

            val alert = AlertDialog.Builder(postAdapter!!.context)


            alert.setMessage(
                postAdapter!!.context.getString(
                    R.string.message_try_it,
                    post!!.appName
                )
            )
            alert.setPositiveButton(
                postAdapter!!.context.getString(R.string.yes),
                PostDialogClickListener(post!!, postAdapter!!)
            )
            alert.setNegativeButton(
                postAdapter!!.context.getString(R.string.no),
                CancelClickListener(2)
            )
            val alertDialog = alert.create()
            alertDialog.show()

        }
    }
}
