/*
 * One click listener serves several kinds of list rows, chosen by kind. owner and item are untyped
 * and cast for each kind, so the pair passed in must match the kind. Position rows report their
 * adapter position to a listener. Post rows first ask for confirmation in a dialog and then open a
 * link. Any other kind does nothing.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemClickListener
import app.callbacks.ResultCallback
import app.media.AppUtils
import app.postlist.AppLinkCallback
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel

/**
 * Click actions of list rows. Kind 3 (listener, row holder): the blocked-users row reports its
 * position. Kind 2 (context, my post) and kind 6 (context, post of all posts) ask whether to try
 * the app the post was made with, and open its link on yes. Kind 4 (ArtAdapter, row holder): the
 * art effect's row reports its position.
 */
class RowClickListener(private val owner: Any?, private val item: Any?, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // The position is read at click time, so it reflects moves since the row was bound; a
            // null owner makes the click a no-op.
            3 -> (owner as ItemClickListener?)?.onItemClick((item as RecyclerView.ViewHolder).bindingAdapterPosition)
            4 -> (owner as ArtAdapter).listener.onItemClick((item as RecyclerView.ViewHolder).bindingAdapterPosition)
            2 -> {
                val context = owner as Context
                val post = item as MyPostModel
                // The message is filled with the post's app name, and the answer goes to
                // AppLinkCallback together with the context and the post.
                AppUtils.showConfirmDialog(context, context.getString(R.string.message_try_it, post.appName), null, null,
                    AppLinkCallback(context, post), 0)
            }
            6 -> {
                val context = owner as Context
                val post = item as AllPostModel
                AppUtils.showConfirmDialog(context, context.getString(R.string.message_try_it, post.appName), null, null,
                    object : ResultCallback {
                        override fun onResult(result: Boolean) {
                            // Only a yes answer opens the link; an exception from starting the
                            // view activity, such as when no app handles the link, is printed so
                            // the click does not crash.
                            if (!result) return
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(post.imageAppUrl)))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }, 0)
            }
        }
    }
}
