/*
 * Feeds a RecyclerView with a mixed list of posts, native ads and a placeholder entry that becomes
 * a banner ad. It chooses full card rows or compact rows once, from AppUtils.isGridFeedView().
 * getItemViewType maps each item to 0, 1 or 11, onCreateViewHolder turns that type plus the style
 * into one of five holders, and onBindViewHolder fills the holder and attaches click listeners
 * that are given this adapter. The constructor also replaces the list's scroll listener and keeps
 * whichever layout manager fits the style. The companion object holds the like-toggle view update
 * and the native-ad filling used by the binding code.
 */
package adapters

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBindings
import com.ablanco.zoomy.Zoomy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import app.adapters.AdLoadedListener
import app.adapters.DialogDismissListener
import app.adapters.PostActionClickListener
import app.adapters.PostListScrollListener
import app.adapters.RadioCheckListener
import app.adapters.ReportClickListener
import app.media.AppUtils
import app.callbacks.LoadMoreListener
import app.callbacks.MoreMenuListener
import callbacks.PostLikeClickListener
import config.CropDefaults
import databinding.BannerAdBinding
import databinding.CompactPostBinding
import databinding.ImageAdBinding
import databinding.NativeAdBinding
import databinding.PostBinding
import databinding.ReportDialogBinding
import app.postlist.PostActionListener
import java.util.ArrayList
import app.network.Urls
import app.postlist.PostMenuTapListener
import app.adapters.RowClickListener

/** Adapter for displaying posts in the feed list. */
class PostAdapter(
    context: FragmentActivity,
    items: ArrayList<Any>?,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val context: Context = context
    /**
     * Mixed content: NativeAd entries, the CropDefaults.placeholder marker, and AllPostModel for
     * everything else. A null list reports zero items, but getItemViewType and onBindViewHolder
     * dereference it with !!, so it must be set whenever the count is non-zero.
     */
    var items: List<Any>? = null
    var itemListener: LoadMoreListener? = null
    /**
     * Told about each like tap, with the adapter position and post id, by onLikeClicked before the
     * views change; when it is null the call is skipped.
     */
    var postActionListener: PostLikeClickListener? = null
    /**
     * Fixed in init. True gives card holders (PostHolder, NativeAdHolder) and false gives compact
     * ones (CompactPostHolder, ImageAdHolder).
     */
    val useCardLayout: Boolean
    var moreListener: MoreMenuListener? = null
    /**
     * View type returned for NativeAd items; the placeholder uses 11 and posts use 0.
     */
    val adViewType = 1

    var isLoading = false
    var lastVisiblePosition = 0
    var totalItemCount = 0
    /**
     * Only one of the two layout managers is set, depending on useCardLayout; the other stays
     * null.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var staggeredLayoutManager: StaggeredGridLayoutManager? = null

    init {
        useCardLayout = AppUtils.isGridFeedView()
        this.items = items
        val listener = PostListScrollListener(this)
        // The list keeps only this adapter's listener, not those of earlier adapters.
        recyclerView.clearOnScrollListeners()
        if (useCardLayout) {
            // Card style expects a LinearLayoutManager on the list and compact style a
            // StaggeredGridLayoutManager. The nullable cast gives null when the list has no
            // manager, but a manager of the other type throws ClassCastException here.
            linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager?
        } else {
            staggeredLayoutManager = recyclerView.getLayoutManager() as StaggeredGridLayoutManager?
        }
        recyclerView.addOnScrollListener(listener)
    }

    /**
     * Shows the menu_more popup anchored to the tapped image, using the passed context rather than
     * the adapter's. The chosen item goes to PostMenuTapListener together with this adapter, the
     * post, the user and the optional dialog.
     */
    fun showPostMenu(
        context: Context,
        view: ImageView,
        user: User,
        model: AllPostModel,
        dialog: Dialog?
    ) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(R.menu.menu_more, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(
            PostMenuTapListener(
                this,
                model,
                dialog,
                user,
                2
            )
        )
        popupMenu.show()
    }

    /**
     * Builds and shows a report dialog for a post. Every child view is looked up by id, and i
     * always holds the id currently being checked. If any lookup returns null, control falls out
     * of the nested ifs to the final throw, which names that view. A position of 0 sets up a
     * content report with the Other choice shown and the free-text reason hidden; any other value
     * sets up a user report with the reverse.
     */
    fun showReportDialog(
        model: AllPostModel,
        position: Int,
        dialog: Dialog?
    ) {
        // Inflated without a parent; the root is later cast to ScrollView for the binding and
        // becomes the dialog's whole content.
        val inflate = (context as Activity).layoutInflater.inflate(R.layout.dialog_report, null, false)
        var i = R.id.buttonReport
        val buttonReport = ViewBindings.findChildViewById<Button>(inflate, R.id.buttonReport)
        if (buttonReport != null) {
            i = R.id.editTextReason
            val editTextReason = ViewBindings.findChildViewById<EditText>(inflate, R.id.editTextReason)
            if (editTextReason != null) {
                i = R.id.imageViewClose
                val ivClose = ViewBindings.findChildViewById<ImageView>(inflate, R.id.imageViewClose)
                if (ivClose != null) {
                    i = R.id.linearReason
                    val linearReason = ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.linearReason)
                    if (linearReason != null) {
                        i = R.id.radioAR
                        val radioAR = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioAR)
                        if (radioAR != null) {
                            i = R.id.radioAds
                            val radioAds = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioAds)
                            if (radioAds != null) {
                                i = R.id.radioGraphic
                                val radioGraphic = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioGraphic)
                                if (radioGraphic != null) {
                                    i = R.id.radioGroup
                                    val radioGroup = ViewBindings.findChildViewById<RadioGroup>(inflate, R.id.radioGroup)
                                    if (radioGroup != null) {
                                        i = R.id.radioHarassment
                                        val radioHarassment = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioHarassment)
                                        if (radioHarassment != null) {
                                            i = R.id.radioHateful
                                            val radioHateful = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioHateful)
                                            if (radioHateful != null) {
                                                i = R.id.radioNudity
                                                val radioNudity = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioNudity)
                                                if (radioNudity != null) {
                                                    i = R.id.radioOther
                                                    val radioOther = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioOther)
                                                    if (radioOther != null) {
                                                        i = R.id.radioSpam
                                                        val radioSpam = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioSpam)
                                                        if (radioSpam != null) {
                                                            i = R.id.radioTerrorism
                                                            val radioTerrorism = ViewBindings.findChildViewById<RadioButton>(inflate, R.id.radioTerrorism)
                                                            if (radioTerrorism != null) {
                                                                i = R.id.textViewMessage
                                                                val textViewMessage = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewMessage)
                                                                if (textViewMessage != null) {
                                                                    i = R.id.textViewTitle
                                                                    val textViewTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.textViewTitle)
                                                                    if (textViewTitle != null) {
                                                                        // The binding carries the views that the radio and
                                                                        // report listeners read and change.
                                                                        val bind = ReportDialogBinding(
                                                                            inflate as ScrollView,
                                                                            buttonReport,
                                                                            editTextReason,
                                                                            ivClose,
                                                                            linearReason,
                                                                            radioGroup,
                                                                            radioOther,
                                                                            textViewMessage,
                                                                            textViewTitle
                                                                        )
                                                                        val dialog2 = Dialog(context)
                                                                        // Android requires window features to be requested
                                                                        // before setContentView, so this must stay above it.
                                                                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                                                        val window = dialog2.window
                                                                        if (window != null) {
                                                                            window.setBackgroundDrawableResource(android.R.color.transparent)
                                                                        }
                                                                        dialog2.setContentView(inflate)
                                                                        // Back presses and outside taps do not close it; the
                                                                        // close icon's DialogDismissListener is given this
                                                                        // dialog so it can.
                                                                        dialog2.setCancelable(false)
                                                                        ivClose.setOnClickListener(DialogDismissListener(dialog2, 0))
                                                                        // Selection changes go to RadioCheckListener with
                                                                        // the same position and the binding.
                                                                        radioGroup.setOnCheckedChangeListener(RadioCheckListener(position, this, bind))
                                                                        if (position == 0) {
                                                                            textViewTitle.text = context.getString(R.string.report_content_to_admin)
                                                                            textViewMessage.text = context.getString(R.string.title_report_content)
                                                                            radioOther.visibility = View.VISIBLE
                                                                            linearReason.visibility = View.GONE
                                                                        } else {
                                                                            textViewTitle.text = context.getString(R.string.report_user_to_admin)
                                                                            textViewMessage.text = context.getString(R.string.title_report_user)
                                                                            radioOther.visibility = View.GONE
                                                                            linearReason.visibility = View.VISIBLE
                                                                        }
                                                                        // The report button's listener gets both dialogs:
                                                                        // this one and the caller's dialog, which may be
                                                                        // null.
                                                                        buttonReport.setOnClickListener(ReportClickListener(bind, dialog2, model, this, dialog, position))
                                                                        dialog2.show()
                                                                        return
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above failed. getResourceName turns the id stored in i into
        // its resource name, so a missing editTextReason is reported by that name.
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(i))
    }

    /**
     * Registers the asset views with the NativeAdView once per holder. populateNativeAd can then
     * cast headlineView, callToActionView and iconView on each bind without finding them again.
     */
    inner class NativeAdHolder(val binding: NativeAdBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.nativeAdView.setMediaView(binding.mediaView)
            binding.nativeAdView.setHeadlineView(binding.headlineView)
            binding.nativeAdView.setCallToActionView(binding.callToActionView)
            binding.nativeAdView.setIconView(binding.iconView)
        }
    }

    /**
     * Compact-style ad row. The same assets are registered, and the media is stretched with FIT_XY
     * to fill its view.
     */
    inner class ImageAdHolder(val binding: ImageAdBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
            binding.nativeAdView.setMediaView(binding.mediaView)
            binding.nativeAdView.setHeadlineView(binding.headlineView)
            binding.nativeAdView.setCallToActionView(binding.callToActionView)
            binding.nativeAdView.setIconView(binding.iconView)
        }
    }

    /**
     * Holds the banner AdView; its ad is requested on bind, not at creation.
     */
    inner class BannerAdHolder(val binding: BannerAdBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Card-style post row, created only when useCardLayout is true.
     */
    inner class PostHolder(val binding: PostBinding) : RecyclerView.ViewHolder(binding.root)

    inner class CompactPostHolder(val binding: CompactPostBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A null list counts as empty, so nothing is shown until items is set.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Native ads map to adViewType (1), an item equal to CropDefaults.placeholder maps to 11, and
     * anything else maps to 0. The match uses ==, so the item's equals decides it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items!![position]
        return when {
            item is NativeAd -> adViewType
            item == CropDefaults.placeholder -> 11
            else -> 0
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type, and each branch returns after
     * binding, so only one branch runs. Each post branch sets its views and listeners again,
     * because holders are recycled between items.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is PostHolder) {
            // The cast relies on the view-type mapping: only items that are neither ads nor the
            // placeholder reach a PostHolder.
            val model = items!![position] as AllPostModel
            val binding = holder.binding
            var hasUserImage = false
            binding.nameText.setText(model.fullName)
            // In card rows the verified badge is always hidden and the more button always shown.
            binding.verifiedIcon.setVisibility(View.GONE)
            binding.moreButton.setVisibility(View.VISIBLE)
            binding.moreButton.setOnClickListener(PostActionClickListener(context, this, holder, model))
            val postDescription = model.postDescription
            // A null or an empty description hides the text view, so no blank gap is left.
            val isDescEmpty = postDescription == null || postDescription.isEmpty()
            if (!isDescEmpty) {
                binding.descriptionText.setVisibility(View.VISIBLE)
                binding.descriptionText.setText(model.postDescription)
            } else {
                binding.descriptionText.setVisibility(View.GONE)
            }
            var showLikeCount = true
            // An empty string hides the count before any parsing, because the || stops toInt from
            // seeing it. A value of "0" or less also hides it, while "1500" shows total_likes with
            // AppUtils.formatCount(1500). A non-numeric string throws NumberFormatException.
            if (model.postLikeCount.length <= 0) {
                showLikeCount = false
            }
            if (!showLikeCount || model.postLikeCount.toInt() <= 0) {
                binding.likesText.setVisibility(View.GONE)
            } else {
                binding.likesText.setVisibility(View.VISIBLE)
                binding.likesText.setText(
                    context.getString(
                        R.string.total_likes,
                        AppUtils.formatCount(model.postLikeCount.toLong())
                    )
                )
            }
            // A null or non-zero liked value shows ic_like, and only 0 shows ic_like_heart.
            // onLikeClicked applies the opposite icon after a tap.
            if (model.liked == null || model.liked != 0) {
                binding.likeButton.setImageResource(R.drawable.ic_like)
            } else {
                binding.likeButton.setImageResource(R.drawable.ic_like_heart)
            }
            binding.footer.setVisibility(View.VISIBLE)
            val postImage = model.postImage
            val isImageEmpty = postImage == null || postImage.isEmpty()
            if (!isImageEmpty) {
                // Zoomy is registered on every bind, so the post image supports zooming. A double
                // tap is forwarded to PostMenuTapListener with this row's model and holder.
                Zoomy.Builder(context as Activity)
                    .target(binding.postImage)
                    .enableImmersiveMode(false)
                    .doubleTapListener(PostMenuTapListener(this, model, holder, context, 3))
                    .animateZooming(true)
                    .register()
                // postImage is joined onto CropDefaults.baseUrl() with Urls.join;
                // no_image_available is the fallback drawable.
                AppUtils.loadImage(
                    context,
                    Urls.join(CropDefaults.baseUrl(), model.postImage),
                    binding.postImage,
                    R.drawable.no_image_available
                )
            } else {
                // An empty path loads the fallback drawable explicitly, which also replaces any
                // image left on the recycled view.
                AppUtils.loadImage(context, R.drawable.no_image_available, binding.postImage, R.drawable.no_image_available)
            }
            // Loaded with whatever userImage holds, with the white profile drawable passed as the
            // fallback.
            AppUtils.loadImage(
                context,
                model.userImage,
                binding.userImage,
                R.drawable.ic_profile_image_white,
                R.drawable.ic_profile_image_white
            )
            if (!model.userImage.isNullOrEmpty()) {
                hasUserImage = true
            }
            // A border width of 1 marks a real profile image; without one the fallback drawable
            // has no border.
            binding.userImage.setBorderWidth(if (hasUserImage) 1 else 0)
            binding.likeButton.setOnClickListener(PostActionClickListener(model, holder, this, context))
            // The action, date and options views are reset on every bind as well, so a recycled
            // row never keeps another post's handlers or date.
            binding.actionButton.setOnClickListener(PostActionListener(model, context, this, 4))
            binding.dateText.setText(model.postDate)
            binding.optionsButton.setOnClickListener(RowClickListener(context, model, 6))
            return
        }
        // Compact rows bind only the name, image, avatar, date and action button; this branch sets
        // no like, description or menu handling.
        if (holder is CompactPostHolder) {
            val model = items!![position] as AllPostModel
            val compactBinding = holder.binding
            compactBinding.nameText.setText(model.fullName)
            compactBinding.actionButton.setOnClickListener(PostActionListener(this, model, holder, 5))
            val postImage = model.postImage
            val isImageEmpty = postImage == null || postImage.isEmpty()
            if (!isImageEmpty) {
                AppUtils.loadImage(
                    context,
                    Urls.join(CropDefaults.baseUrl(), model.postImage),
                    compactBinding.postImage,
                    R.drawable.no_image_available
                )
            } else {
                // As in the full layout, a recycled holder does not keep the previous post's image.
                AppUtils.loadImage(context, R.drawable.no_image_available, compactBinding.postImage, R.drawable.no_image_available)
            }
            AppUtils.loadImage(context, model.userImage, compactBinding.userImage, R.drawable.ic_profile_image_white, R.drawable.ic_profile_image_white)
            val noUserImage = model.userImage.isNullOrEmpty()
            // Same border rule as card rows with the test inverted: no image gives a width of 0.
            compactBinding.userImage.setBorderWidth(if (noUserImage) 0 else 1)
            compactBinding.dateText.setText(model.postDate)
            return
        }
        if (holder is NativeAdHolder) {
            // Reads the item at the holder's binding position instead of the position argument; a
            // non-NativeAd item there would fail the cast.
            val ad = items!![holder.getBindingAdapterPosition()] as NativeAd?
            populateNativeAd(this, ad, holder.binding.nativeAdView)
            // Shown only after populateNativeAd has set its assets.
            holder.binding.nativeAdView.setVisibility(View.VISIBLE)
            return
        }
        if (holder is ImageAdHolder) {
            // Filled the same way as the card ad; only the holder's layout differs.
            val ad = items!![holder.getBindingAdapterPosition()] as NativeAd?
            populateNativeAd(this, ad, holder.binding.nativeAdView)
            holder.binding.nativeAdView.setVisibility(View.VISIBLE)
            return
        }
        if (holder is BannerAdHolder) {
            // A banner is requested only in card style, so in compact style the holder is bound
            // with no ad. Each bind builds a new AdRequest and AdLoadedListener, so a recycled
            // banner loads again.
            if (useCardLayout) {
                val adView = holder.binding.adView
                adView.setAdListener(AdLoadedListener(holder))
                adView.loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun onCreateViewHolder(
        view: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // useCardLayout is fixed at construction, so switching feed style needs a new adapter.
        // Type 1 gives an ad holder, 11 a banner, and every other type a post holder. So any list
        // item that is not a NativeAd or the placeholder must be an AllPostModel.
        val viewHolder: RecyclerView.ViewHolder = if (viewType == adViewType) {
            // Card style uses the native ad layout and compact style the image ad layout, each
            // inflated without attaching to the parent as RecyclerView requires.
            if (useCardLayout) {
                val bind = NativeAdBinding.inflate(
                    LayoutInflater.from(view.context),
                    view,
                    false
                )
                NativeAdHolder(bind)
            } else {
                val bind2 = ImageAdBinding.inflate(
                    LayoutInflater.from(view.context),
                    view,
                    false
                )
                ImageAdHolder(bind2)
            }
        } else if (viewType == 11) {
            val bind3 = BannerAdBinding.inflate(
                LayoutInflater.from(view.context),
                view,
                false
            )
            BannerAdHolder(bind3)
        } else {
            // Posts follow the same style split, giving a full card or a compact row.
            if (useCardLayout) {
                val bind4 = PostBinding.inflate(
                    LayoutInflater.from(view.context),
                    view,
                    false
                )
                PostHolder(bind4)
            } else {
                val bind5 = CompactPostBinding.inflate(
                    LayoutInflater.from(view.context),
                    view,
                    false
                )
                CompactPostHolder(bind5)
            }
        }
        return viewHolder
    }

    companion object {
        /**
         * Reports the tap, then plays the like or unlike animation and updates the count text. The
         * listener is called whenever postId is non-null, even with no saved user, but the view
         * changes need a saved user. The model's liked and postLikeCount are only read here, so
         * the count shown is the stored value plus or minus one.
         */
        fun onLikeClicked(
            adapter: PostAdapter,
            model: AllPostModel,
            binding: PostBinding,
            position: Int
        ) {
            val user = AppUtils.getSavedUser()
            val postId = model.postId
            if (postId != null) {
                adapter.postActionListener?.onLikeClick(position, postId)
            }
            if (user != null) {
                val liked = model.liked
                val context = adapter.context
                // liked == 0 is the state that binding shows with ic_like_heart. A tap in that
                // state switches to ic_like and shows one more like, so "5" becomes formatCount(6)
                // and "" becomes formatCount(1).
                if (liked != null && liked == 0) {
                    binding.likesText.visibility = View.VISIBLE
                    binding.likeButton.setImageResource(R.drawable.ic_like)
                    AppUtils.startPulseFadeIn(context, binding.likeAnimImage)
                    // An empty postLikeCount counts as 0, as binding reads it. A non-numeric
                    // string still throws NumberFormatException.
                    binding.likesText.text = context.getString(R.string.total_likes, AppUtils.formatCount(model.postLikeCount.ifEmpty { "0" }.toLong() + 1))
                } else {
                    binding.likeButton.setImageResource(R.drawable.ic_like_heart)
                    AppUtils.startPulseFadeInWithListener(context, binding.unlikeAnimImage)
                    // On unlike, "1" gives 0 and "" gives -1, and both hide the count, while "5"
                    // shows formatCount(4). The plain toLong below runs only when the count is at
                    // least 2, so it never sees an empty string.
                    if (model.postLikeCount.ifEmpty { "0" }.toLong() - 1 <= 0) {
                        binding.likesText.visibility = View.GONE
                    } else {
                        binding.likesText.text = context.getString(R.string.total_likes, AppUtils.formatCount(model.postLikeCount.toLong() - 1))
                    }
                }
            }
        }

        /**
         * Copies the headline, call to action and icon into the views registered by the holder
         * init blocks; those casts throw if the views were never registered. A null ad blanks the
         * texts and the icon and still shows the icon view, but is not attached to the
         * NativeAdView.
         */
        fun populateNativeAd(
            adapter: PostAdapter,
            nativeAd: NativeAd?,
            unifiedNativeAdView: NativeAdView
        ) {
            (unifiedNativeAdView.headlineView as TextView).text = nativeAd?.headline
            (unifiedNativeAdView.callToActionView as TextView).text = nativeAd?.callToAction
            val icon = nativeAd?.icon
            (unifiedNativeAdView.iconView as ImageView).setImageDrawable(icon?.drawable)
            unifiedNativeAdView.iconView?.visibility = View.VISIBLE
            if (nativeAd != null) {
                unifiedNativeAdView.setNativeAd(nativeAd)
            }
        }
    }
}
