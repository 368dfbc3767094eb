/*
 * Once the user confirms a ResultCallback prompt, opens the post's app URL with an ACTION_VIEW
 * intent. A declined prompt does nothing.
 */
package app.postlist

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel

class AppLinkCallback(val context: Context, val post: MyPostModel) :
    ResultCallback {
    override fun onResult(isConfirmed: Boolean) {
        if (isConfirmed) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(post.getImageAppUrl()))
                // Any exception from parsing the URL or starting the activity is printed and
                // swallowed, so the confirm quietly does nothing.
                context.startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
