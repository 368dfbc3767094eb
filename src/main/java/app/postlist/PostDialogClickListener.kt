/*
 * Opens the post's imageAppUrl with an ACTION_VIEW intent when a dialog button is pressed. The
 * constructor overload decides whether the URL comes from a MyPostModel launched through
 * PostFeedAdapter's context or from an AllPostModel launched through PostAdapter's context.
 */
package app.postlist

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import adapters.PostAdapter
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel

class PostDialogClickListener : DialogInterface.OnClickListener {
    private var mPost: MyPostModel? = null
    private var mAllPost: AllPostModel? = null
    /**
     * Stored as a general adapter; onClick casts it to the adapter class that matches type.
     */
    private var adapter: RecyclerView.Adapter<*>? = null

    // 0: MyPostModel from PostFeedAdapter, 1: AllPostModel from PostAdapter
    private var type = 0

    constructor(post: MyPostModel?, adapter: RecyclerView.Adapter<*>?) {
        mPost = post
        this.adapter = adapter
    }

    constructor(allPost: AllPostModel?, adapter: RecyclerView.Adapter<*>?) {
        mAllPost = allPost
        this.adapter = adapter
        type = 1
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                dialog.dismiss()
                // The dialog closes before the launch. Any failure here, such as a null post, a
                // mismatched adapter class or no activity to handle the URL, is only printed, so
                // the click ends quietly.
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.setData(Uri.parse(mPost!!.imageAppUrl))
                    (adapter as PostFeedAdapter).context.startActivity(browserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                dialog.dismiss()
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.setData(Uri.parse(mAllPost!!.imageAppUrl))
                    (adapter as PostAdapter).context.startActivity(browserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
