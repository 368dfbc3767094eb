/*
 * Handles clicks on post actions. The constructor used fixes a type that picks one of four
 * behaviours in onClick: a like toggle on a MyPostModel in PostFeedAdapter's dialog, a like toggle
 * on an AllPostModel in PostAdapter, a delete prompt, or an activity dialog action. Each
 * constructor fills only the fields its own type reads, and onClick unwraps them with !!, so
 * reading another type's field would throw. The like branches update the dialog's icon, animation
 * and count text on screen, then report the post id to the adapter's listener.
 */
package app.postlist

import android.app.Activity
import android.app.Dialog
import android.os.Environment
import android.view.View
import adapters.PostAdapter
import app.callbacks.ResultCallback
import app.databinding.DialogPostBinding
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import java.io.File

class PostActionClickListener : View.OnClickListener {
    // Adapter position of the post, or the action code for the activity dialog
    private val position: Int

    // Activity dialog action (dialog and callback); the dialog is also used by the delete action
    private var context: Activity? = null
    /**
     * Set by the activity-action and delete constructors; the delete branch passes it on to
     * DeletePostCallback.
     */
    private var dialog: Dialog? = null
    private var eventDialogCallback: ResultCallback? = null

    // 0: delete post, 1: like in PostFeedAdapter, 2: like in PostAdapter, 3: activity dialog action
    private val type: Int

    // Like / delete in PostFeedAdapter (MyPostModel)
    private var mPost: MyPostModel? = null
    private var dialogPostBinding: DialogPostBinding? = null
    private var adapter: PostFeedAdapter? = null

    // Like in PostAdapter (AllPostModel)
    private var mPost2: AllPostModel? = null
    private var adapter2: PostAdapter? = null

    // Activity dialog action
    constructor(position: Int, context: Activity, dialog: Dialog, eventDialogCallback: ResultCallback?) {
        this.position = position
        this.context = context
        this.dialog = dialog
        this.eventDialogCallback = eventDialogCallback
        type = 3
    }

    // Like in PostFeedAdapter
    constructor(post: MyPostModel, dialogPostBinding: DialogPostBinding, adapter: PostFeedAdapter, position: Int) {
        mPost = post
        this.dialogPostBinding = dialogPostBinding
        this.adapter = adapter
        this.position = position
        type = 1
    }

    // Delete in PostFeedAdapter
    constructor(adapter: PostFeedAdapter, dialog: Dialog, post: MyPostModel, position: Int) {
        this.adapter = adapter
        this.dialog = dialog
        mPost = post
        this.position = position
        type = 0
    }

    // Like in PostAdapter
    constructor(post: AllPostModel?, dialogPostBinding: DialogPostBinding, adapter: PostAdapter, position: Int) {
        mPost2 = post
        this.dialogPostBinding = dialogPostBinding
        adapter2 = adapter
        this.position = position
        type = 2
    }

    override fun onClick(v: View) {
        when (type) {
            1 -> {
                val user = AppUtils.getSavedUser()

                val liked = mPost!!.liked
                // A null or nonzero liked takes this decrement path with the unlike animation, and
                // only a liked of exactly 0 takes the increment path. With no saved user neither
                // display branch runs, but the listener below is still called.
                if (user != null && (liked == null || liked != 0)) {
                    dialogPostBinding!!.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                    AppUtils.startPulseFadeInWithListener(adapter!!.context, dialogPostBinding!!.imageViewUnLikeAnim)
                    // An empty count string counts as 0. A non-numeric string makes toLong throw
                    // NumberFormatException.
                    val likeCount = mPost!!.getPostLikeCount().ifEmpty { "0" }

                    // A count of "5" shows the formatted 4. A count of "1" or "0" gives a result
                    // not above zero, so the likes text is hidden instead of showing zero or a
                    // negative number.
                    if ((likeCount.toLong() - 1) > 0) {
                        val count = (likeCount.toLong() - 1)
                        val newText = adapter!!.context.getString(R.string.total_likes, AppUtils.formatCount(count))
                        dialogPostBinding!!.textViewLikes.setText(newText)
                    } else {
                        dialogPostBinding!!.textViewLikes.setVisibility(View.GONE)
                    }
                } else if (user != null) {
                    // The likes text is made visible first because the decrement path may have
                    // hidden it.
                    dialogPostBinding!!.textViewLikes.setVisibility(View.VISIBLE)
                    dialogPostBinding!!.imageViewLike.setImageResource(R.drawable.ic_like)
                    AppUtils.startPulseFadeIn(adapter!!.context, dialogPostBinding!!.imageViewLikeAnim)

                    val likeCount = mPost!!.getPostLikeCount().ifEmpty { "0" }
                    // A count of "0" or an empty string becomes 1, so a post with no likes then
                    // shows one.
                    val count = (likeCount.toLong() + 1)
                    val newText = adapter!!.context.getString(R.string.total_likes, AppUtils.formatCount(count))
                    dialogPostBinding!!.textViewLikes.setText(newText)
                }

                // Pass the like toggle on to the listener
                val postId = mPost!!.postId
                // The screen has already changed by this point, so a null postId leaves the toggle
                // visible but unreported.
                if (postId != null) {
                    adapter!!.likeListener?.onLike(position, postId)
                }
            }

            // This branch follows the same logic as type 1, but it reads mPost2 and adapter2 and
            // reports through postActionListener.onLikeClick.
            2 -> {
                val user = AppUtils.getSavedUser()

                val liked = mPost2!!.liked
                if (user != null && (liked == null || liked != 0)) {
                    dialogPostBinding!!.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                    AppUtils.startPulseFadeInWithListener(adapter2!!.context, dialogPostBinding!!.imageViewUnLikeAnim)
                    val likeCount = mPost2!!.getPostLikeCount().ifEmpty { "0" }

                    if ((likeCount.toLong() - 1) > 0) {
                        val count = (likeCount.toLong() - 1)
                        val newText = adapter2!!.context.getString(R.string.total_likes, AppUtils.formatCount(count))
                        dialogPostBinding!!.textViewLikes.setText(newText)
                    } else {
                        dialogPostBinding!!.textViewLikes.setVisibility(View.GONE)
                    }
                } else if (user != null) {
                    dialogPostBinding!!.textViewLikes.setVisibility(View.VISIBLE)
                    dialogPostBinding!!.imageViewLike.setImageResource(R.drawable.ic_like)
                    AppUtils.startPulseFadeIn(adapter2!!.context, dialogPostBinding!!.imageViewLikeAnim)

                    val likeCount = mPost2!!.getPostLikeCount().ifEmpty { "0" }
                    val count = (likeCount.toLong() + 1)
                    val newText = adapter2!!.context.getString(R.string.total_likes, AppUtils.formatCount(count))
                    dialogPostBinding!!.textViewLikes.setText(newText)
                }

                // Pass the like toggle on to the listener
                val postId = mPost2!!.postId
                if (postId != null) {
                    adapter2!!.postActionListener?.onLikeClick(position, postId)
                }
            }

            // The network is checked before the saved user, so an offline user only sees the
            // no-internet toast. Deletion itself runs in DeletePostCallback once the user
            // confirms.
            0 -> {
                val user = AppUtils.getSavedUser()
                // The toasts and the confirm prompt all use the adapter's context, not the stored
                // dialog.
                val postContext = adapter!!.context

                if (AppUtils.isNetworkAvailable(postContext)) {
                    if (user != null) {
                        AppUtils.showConfirmDialog(
                            postContext,
                            postContext.getString(R.string.post_delete_message),
                            null,
                            null,
                            DeletePostCallback(
                                dialog!!,
                                mPost!!,
                                user,
                                position,
                                adapter!!
                            ),
                            26
                        )
                    } else {
                        AppUtils.showToast(
                            postContext,
                            postContext.getString(R.string.can_delete_your_post)
                        )
                    }
                } else {
                    AppUtils.showToast(postContext, postContext.getString(R.string.no_internet))
                }
            }

            else -> {
                // Here position holds an action code. 1 clears the saved session, 2 deletes the
                // Cropper folder under the app's external Pictures directory, and any other value
                // only closes the dialog and reports back.
                when (position) {
                    1 -> AppUtils.clearSession(context!!)
                    2 -> {
                        val externalFilesDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        val cropperFolder = File("${externalFilesDir?.absolutePath}/Cropper")
                        AppUtils.deleteRecursively(cropperFolder)
                    }
                }
                // The dialog is dismissed after every code, and the callback always receives true,
                // even when no action ran.
                dialog!!.dismiss()
                if (eventDialogCallback != null) {
                    eventDialogCallback!!.onResult(true)
                }
            }
        }
    }
}
