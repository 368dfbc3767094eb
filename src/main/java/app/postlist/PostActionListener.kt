/*
 * A single click listener that dispatches on actionType to deleting or sharing a post, opening a
 * post in a detail dialog, offering a marketing app link, picking an emoji, or removing an emoji
 * view from the photo editor. Each branch casts the three Any? fields to its own types, so the
 * constructor and actionType must match what that branch expects, or onClick throws
 * ClassCastException. The constructors store their arguments differently: the first puts the
 * adapter into holder, the second keeps the given order, and the third fixes actionType to 3.
 */
package app.postlist

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AppLinkClickListener
import app.adapters.AppMarketingAdapter
import app.adapters.AppMarketingAdapter.AppMarketingViewHolder
import adapters.PostAdapter
import adapters.PostAdapter.CompactPostHolder
import app.adapters.PostClickListener
import config.CropDefaults
import app.databinding.DialogPostBinding
import app.editor.PhotoEditor
import app.media.AppUtils
import app.postlist.PostFeedAdapter.PostGridViewHolder
import app.postlist.PostFeedAdapter.PostListViewHolder as PostViewHolder
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.EmojiStickerSheet
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.EmojiStickerSheet.EmojiListAdapter
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.EmojiStickerSheet.EmojiListAdapter.EmojiViewHolder
import app.network.Urls
import app.media.ResourceToast

class PostActionListener : View.OnClickListener {

    val actionType: Int
    val target: Any?
    val context1: Any?
    val holder: Any?

    constructor(target: Any?, context: Context, adapter: RecyclerView.Adapter<*>, actionType: Int) {
        this.actionType = actionType
        this.target = target
        context1 = context
        holder = adapter
    }

    /**
     * Keeps arguments as given, so callers must put each object in the slot the chosen branch
     * casts. For example, branch 2 needs the PostFeedAdapter in context1, the post in target and
     * the list holder in holder.
     */
    constructor(context1: Any?, target: Any?, holder: Any?, actionType: Int) {
        this.actionType = actionType
        this.context1 = context1
        this.target = target
        this.holder = holder
    }

    /**
     * Fixed to branch 3, with the marketing adapter as target and its view holder as holder.
     */
    constructor(adapter: AppMarketingAdapter, viewHolder: AppMarketingViewHolder, context: Context) {
        actionType = 3
        target = adapter
        holder = viewHolder
        context1 = context
    }

    override fun onClick(v: View) {
        // 0 deletes, 1 shares a MyPostModel, 2 opens a PostFeedAdapter post dialog, 3 offers a
        // marketing link, 4 shares an AllPostModel, 5 opens a PostAdapter post dialog, 6 picks an
        // emoji, and any other value removes an emoji view from the editor.
        when (actionType) {
            0 -> {
                val context = context1 as Context
                val post = target as MyPostModel
                val viewHolder = holder as PostGridViewHolder
                val user = AppUtils.getSavedUser()
                // The network check comes before the login check, so an offline user who is logged
                // out sees only the no-internet toast.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (user != null) {
                        val message = context.getString(R.string.post_delete_message)
                        // The confirm dialog hands the answer to DeletePostCallback, which deletes
                        // only on a yes.
                        AppUtils.showConfirmDialog(context, message, null, null, DeletePostCallback(post, user, viewHolder), 26)
                    } else {
                        ResourceToast.show(
                            context, R.string.can_delete_your_post,
                            "context.getString(R.string.can_delete_your_post)", context
                        )
                    }
                } else {
                    ResourceToast.show(
                        context, R.string.no_internet,
                        "context.getString(R.string.no_internet)", context
                    )
                }
            }

            1 -> {
                val post = target as MyPostModel
                val context = context1 as Context
                if (AppUtils.getSavedUser() != null) {
                    // A null image path skips sharing silently, and so does a null result from
                    // Urls.join.
                    post.getPostImage()?.let { imagePath ->
                        val uri = Urls.join(CropDefaults.baseUrl(), imagePath)
                        if (uri != null) {
                            AppUtils.shareImage(context, uri)
                        }
                    }
                } else {
                    ResourceToast.show(
                        context, R.string.please_login_first,
                        "context.getString(R.string.please_login_first)", context
                    )
                    // When logged out, the login options open only if the context is MainActivity.
                    // Any other context gets just the toast.
                    if (context is MainActivity) {
                        (context).showLoginOptions()
                    }
                }
            }

            2 -> {
                val adapter = context1 as PostFeedAdapter
                val post = target as MyPostModel?
                val viewHolder = holder as PostViewHolder
                // The position is taken at click time and handed to the dialog's listeners. It is
                // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                val currentPosition = viewHolder.bindingAdapterPosition
                val context = adapter.context

                // The adapter's context must be an Activity; any other context makes this cast
                // throw.
                val binding = DialogPostBinding.inflate((context as Activity).layoutInflater)
                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setContentView(binding.root)
                dialog.setCancelable(true)
                dialog.show()
                // Sizes the window to full screen width and content height after show().
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                // A null post throws here, after the dialog is already showing.
                binding.textViewName.text = post!!.getFullName()
                val homeTab = binding.imageViewDelete
                val optionMenu = binding.imageViewMore
                val description = binding.textViewDescription
                val likeCount = binding.textViewLikes
                val likeButton = binding.imageViewLike
                val imageProgress = binding.layoutPostImage
                val smallImage = binding.imageViewPost
                val profileImage = binding.imageViewUser
                val time = binding.secondaryActionView
                val action = binding.actionView
                val date = binding.textViewDate

                // In this branch the delete icon is shown and wired with the dialog and position,
                // and the more menu is hidden.
                homeTab.visibility = View.VISIBLE
                homeTab.setOnClickListener(PostActionClickListener(adapter, dialog, post, currentPosition))
                optionMenu.visibility = View.GONE

                // Only null or an empty string hides the description; whitespace-only text is
                // still shown.
                if (post.getPostDescription() == null || post.getPostDescription()?.equals("") == true) {
                    description.visibility = View.GONE
                } else {
                    description.visibility = View.VISIBLE
                    description.text = post.getPostDescription()
                }

                // The like count arrives as a string. An empty one counts as 0; a null or
                // non-numeric value throws, and zero or a negative value hides the label. For
                // example, "1500" is passed through formatCount(1500).
                if (Integer.parseInt(post.getPostLikeCount().ifEmpty { "0" }) > 0) {
                    likeCount.visibility = View.VISIBLE
                    likeCount.text = context.getString(R.string.total_likes, AppUtils.formatCount(post.getPostLikeCount().toLong()))
                } else {
                    likeCount.visibility = View.GONE
                }

                // Any non-zero liked value, or null, shows ic_like. Only 0 shows ic_like_heart.
                // For example, liked = 1 gives ic_like.
                if (post.getLiked() == null || post.getLiked() != 0) {
                    likeButton.setImageResource(R.drawable.ic_like)
                } else {
                    likeButton.setImageResource(R.drawable.ic_like_heart)
                }

                // Nothing in this method hides the image progress layout again.
                imageProgress.visibility = View.VISIBLE
                // Unlike branch 5, the post image path is joined and loaded even when it is null.
                AppUtils.loadImage(
                    adapter.context,
                    Urls.join(CropDefaults.baseUrl(), post.getPostImage()),
                    smallImage, R.drawable.no_image_available
                )
                AppUtils.loadImage(
                    adapter.context, post.getUserImage(),
                    profileImage, R.drawable.ic_profile_image, R.drawable.ic_profile_image
                )

                val postImage = post.getUserImage()
                // The border width is 1 only when the user image is non-null and non-empty. For
                // example, "" gives 0.
                val isImageAvailable = if (postImage != null && !postImage.isEmpty()) true else false
                profileImage.setBorderWidth(if (isImageAvailable) 1 else 0)

                // The like listener gets the dialog binding and the position, so it can update
                // this dialog's views as well as the list.
                likeButton.setOnClickListener(
                    PostActionClickListener(
                        post,
                        binding,
                        adapter,
                        currentPosition
                    )
                )

                // Both views get PostMenuClickListener, but with the arguments in opposite order,
                // which selects different constructors.
                action.setOnClickListener(PostMenuClickListener(post, adapter))
                date.text = post.getPostDate()
                time.setOnClickListener(PostMenuClickListener(adapter, post))
            }

            3 -> {
                val appMarketingAdapter = target as AppMarketingAdapter
                val viewHolder = holder as AppMarketingViewHolder
                val context = context1 as Context
                // Nothing happens unless the tapped app has a non-null link. The item is looked up
                // by the holder's current adapter position.
                if (appMarketingAdapter.appImages
                        .get(viewHolder.bindingAdapterPosition).getAppLink() != null
                ) {
                    val dialog = AlertDialog.Builder(context)
                    dialog.setMessage(
                        context.getString(
                            R.string.message_try_it,
                            appMarketingAdapter.appImages
                                .get(viewHolder.bindingAdapterPosition).getName()
                        )
                    )
                    // Yes hands off to AppLinkClickListener with the same adapter, holder and
                    // context; no uses CancelClickListener(1).
                    dialog.setPositiveButton(
                        context.getString(R.string.yes),
                        AppLinkClickListener(appMarketingAdapter, viewHolder, context)
                    )
                    dialog.setNegativeButton(
                        context.getString(R.string.no),
                        CancelClickListener(1)
                    )
                    dialog.create().show()
                }
            }

            // Same as branch 1, but for an AllPostModel item.
            4 -> {
                val item = target as AllPostModel
                val context = context1 as Context
                if (AppUtils.getSavedUser() != null) {
                    item.getPostImage()?.let { imagePath ->
                        val uri = Urls.join(CropDefaults.baseUrl(), imagePath)
                        if (uri != null) {
                            AppUtils.shareImage(context, uri)
                        }
                    }
                } else {
                    ResourceToast.show(
                        context, R.string.please_login_first,
                        "context.getString(R.string.please_login_first)", context
                    )
                    if (context is MainActivity) {
                        (context).showLoginOptions()
                    }
                }
            }

            // Builds the same dialog for a PostAdapter item. The delete icon is hidden, the post
            // image loads only when its path is non-null, the profile placeholder is white, and
            // the more menu opens a popup.
            5 -> {
                val adapter = context1 as PostAdapter
                val post = target as AllPostModel?
                val viewHolder = holder as CompactPostHolder
                val currentPosition = viewHolder.bindingAdapterPosition
                val context = adapter.context

                val binding = DialogPostBinding.inflate((context as Activity).layoutInflater)
                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setContentView(binding.root)
                dialog.setCancelable(true)
                dialog.show()
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                binding.textViewName.text = post!!.getFullName()
                val homeTab = binding.imageViewDelete
                val optionMenu = binding.imageViewMore
                val description = binding.textViewDescription
                val likeCount = binding.textViewLikes
                val likeButton = binding.imageViewLike
                val imageProgress = binding.layoutPostImage
                val smallImage = binding.imageViewPost
                val profileImage = binding.imageViewUser
                val time = binding.secondaryActionView
                val action = binding.actionView
                val date = binding.textViewDate

                homeTab.visibility = View.GONE
                // The more menu is hidden only for the post's own author. For example, logged out
                // gives visible, uid "a" with userId "b" gives visible, and equal ids give gone.
                val savedUser = AppUtils.getSavedUser()
                if (savedUser == null) {
                    optionMenu.visibility = View.VISIBLE
                } else if (savedUser.getUid() != post.getUserId()) {
                    optionMenu.visibility = View.VISIBLE
                } else {
                    optionMenu.visibility = View.GONE
                }

                if (post.getPostDescription() == null || post.getPostDescription()?.equals("") == true) {
                    description.visibility = View.GONE
                } else {
                    description.visibility = View.VISIBLE
                    description.text = post.getPostDescription()
                }

                // An empty like count counts as 0, while a null or non-numeric one throws. Zero or
                // a negative count hides the label.
                if (Integer.parseInt(post.getPostLikeCount().ifEmpty { "0" }) > 0) {
                    likeCount.visibility = View.VISIBLE
                    likeCount.text = context.getString(R.string.total_likes, AppUtils.formatCount(post.getPostLikeCount().toLong()))
                } else {
                    likeCount.visibility = View.GONE
                }

                // Same mapping as branch 2: only liked == 0 shows ic_like_heart.
                if (post.getLiked() == null || post.getLiked() != 0) {
                    likeButton.setImageResource(R.drawable.ic_like)
                } else {
                    likeButton.setImageResource(R.drawable.ic_like_heart)
                }

                imageProgress.visibility = View.VISIBLE
                if (post.getPostImage() != null) {
                    AppUtils.loadImage(
                        adapter.context,
                        Urls.join(CropDefaults.baseUrl(), post.getPostImage()),
                        smallImage, R.drawable.no_image_available
                    )
                }
                AppUtils.loadImage(
                    adapter.context, post.getUserImage(),
                    profileImage, R.drawable.ic_profile_image_white, R.drawable.ic_profile_image_white
                )

                val postImage = post.getUserImage()
                val isImageAvailable = if (postImage != null && !postImage.isEmpty()) true else false
                profileImage.setBorderWidth(if (isImageAvailable) 1 else 0)

                likeButton.setOnClickListener(
                    PostActionClickListener(
                        post,
                        binding,
                        adapter,
                        currentPosition
                    )
                )

                // PostClickListener gets the post and adapter in opposite order for the two views,
                // which selects different constructors.
                action.setOnClickListener(PostClickListener(post, adapter))
                date.text = post.getPostDate()
                time.setOnClickListener(PostClickListener(adapter, post))
                // Arguments go in the order PostQuickActionListener's popup branch casts them:
                // adapter, binding, post, then the dialog.
                optionMenu.setOnClickListener(
                    PostQuickActionListener(
                        PostQuickActionListener.CLICK_TYPE_POPUP_MENU, adapter, binding, post, dialog
                    )
                )
            }

            // Branch 6 handles a picked emoji. It indexes by layout position, not adapter
            // position. With a null emojiListener the pick is dropped, but the sheet is still
            // dismissed.
            6 -> {
                val adapter = context1 as EmojiListAdapter
                val emojiViewHolder = target as EmojiViewHolder
                val emojiBSFragment = holder as EmojiStickerSheet
                EmojiStickerSheet.emojiListener?.onEmojiSelected(adapter.emojis[emojiViewHolder.getLayoutPosition()])
                // dismissAllowingStateLoss closes the sheet without throwing even if the host has
                // already saved its state.
                emojiBSFragment.dismissAllowingStateLoss()
            }

            else -> {
                // Any other actionType removes an emoji view. context1 is the editor, target the
                // emoji's unicode and holder the view.
                val editor = context1 as PhotoEditor
                val unicode = target as String?
                val emojiView = holder as View
                if (editor.onPhotoEditorListener != null) {
                    // The listener is told before the code checks that the view is tracked, so it
                    // hears of the removal even when nothing gets removed. A null unicode throws
                    // here only if a listener is set.
                    editor.onPhotoEditorListener!!.onViewRemoved(unicode!!)
                }
                val addedViews = editor.addedViews
                if (addedViews.size > 0) {
                    // Only a tracked view is removed: it leaves the parent and moves from
                    // addedViews to redoViews, so redo can put it back, and then the listener is
                    // told the views changed.
                    if (addedViews.contains(emojiView)) {
                        editor.parentView.removeView(emojiView)
                        addedViews.remove(emojiView)
                        editor.redoViews.add(emojiView)
                        if (editor.onPhotoEditorListener != null) {
                            editor.onPhotoEditorListener!!.onViewsChanged()
                        }
                    }
                }
            }
        }
    }
}
