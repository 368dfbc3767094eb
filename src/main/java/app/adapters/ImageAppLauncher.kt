/*
 * When onResult reports a grant, opens the post's imageAppUrl through an ACTION_VIEW intent
 * started from the given context. A denied result does nothing.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel

class ImageAppLauncher(
    private val context: Context,
    private val postModel: AllPostModel
) : ResultCallback {
    override fun onResult(isGranted: Boolean) {
            if (isGranted) {
                try {
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(postModel.imageAppUrl))
                    context.startActivity(browserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
}
