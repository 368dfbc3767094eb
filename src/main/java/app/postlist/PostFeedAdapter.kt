/*
 * Shows a mixed feed of posts and ads in a RecyclerView, picking each row's class from the item it
 * holds. getItemViewType maps a NativeAd to the ad type, the shared banner placeholder to type 11
 * and anything else to a post. onCreateViewHolder turns each type into a holder whose layout also
 * depends on isGridLayout, which is fixed at construction. onBindViewHolder fills grid rows with
 * full post details and click handlers, list rows with a compact view, and ad rows with native or
 * banner ads. updateLikeState reports a like and redraws the icon and count from the post's state
 * before the tap.
 */
package app.postlist

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import databinding.BannerAdBinding
import databinding.CompactPostBinding
import databinding.ImageAdBinding
import databinding.NativeAdBinding
import databinding.PostBinding
import app.callbacks.FeedRefreshListener
import app.callbacks.LoadMoreListener
import callbacks.PostLikeListener
import app.callbacks.DeletePostListener
import com.ablanco.zoomy.Zoomy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import config.CropDefaults
import app.media.AppUtils
import app.network.Urls
import app.adapters.RowClickListener

/**
 * A null items list shows no rows, because getItemCount then returns 0 and no position is ever
 * bound.
 */
class PostFeedAdapter(
    context: FragmentActivity,
    items: ArrayList<*>?,
    recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Banner rows use the literal 11 in both getItemViewType and onCreateViewHolder, so the two
     * must match and differ from these two values.
     */
    private val VIEW_ITEM = 0
    private val VIEW_AD = 1

    /**
     * These listeners live in the companion, so one value is shared by every adapter instance and
     * outlives any single adapter.
     */
    companion object {
        @JvmField
        var deletePostListener: DeletePostListener? = null

        @JvmField
        var refreshListener: FeedRefreshListener? = null

    }

    val context: Context = context
    /**
     * Every entry must be a MyPostModel, a NativeAd or the CropDefaults.placeholder instance,
     * since binding casts by view type.
     */
    var items: List<*>? = items
    var lastVisiblePosition: Int = 0
    var totalItemCount: Int = 0
    /**
     * Read once in init, so a change to the feed setting takes effect only in a new adapter.
     */
    val isGridLayout: Boolean
    var linearLayoutManager: LinearLayoutManager? = null
    var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    var loadMoreListener: LoadMoreListener? = null
    var likeListener: PostLikeListener? = null
    var isLoading: Boolean = false

    init {
        this.isGridLayout = AppUtils.isGridFeedView()


        // The list keeps only this adapter's listener, not those of earlier adapters.
        recyclerView.clearOnScrollListeners()

        // When isGridLayout is true, the RecyclerView's layout manager must be a
        // LinearLayoutManager or null; otherwise it must be a StaggeredGridLayoutManager or null,
        // or the cast throws.
        if (isGridLayout) {
            this.linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        } else {
            this.staggeredLayoutManager =
                recyclerView.layoutManager as StaggeredGridLayoutManager?
        }
        recyclerView.addOnScrollListener(PostScrollListener(this))

    }

    /**
     * Redraws one row from the post's like state before the tap, so liked == 0 is drawn as
     * becoming liked; postModel itself is not changed here.
     */
    fun updateLikeState(
        postModel: MyPostModel,
        myPostItemLayoutBinding: PostBinding,
        position: Int
    ) {
        val postId = postModel.postId
        // A post without an id is not reported, but its row is still redrawn below.
        if (postId != null) {
            likeListener?.onLike(position, postId)
        }

        // With no saved user the like is still reported, but the row keeps its old icon and count.
        if (AppUtils.getSavedUser() != null) {
            // A liked value of 0 means this tap likes the post, and the shown count is the stored
            // count plus one. For example, "5" shows 6, and an empty or 0 count shows 1. A count
            // that is not numeric throws NumberFormatException.
            if (postModel.liked != null && postModel.liked == 0) {
                var likeCount = 0L
                if (postModel.postLikeCount.isEmpty() == false) {
                    likeCount = postModel.postLikeCount.toLong()
                }

                myPostItemLayoutBinding.textViewTotalLikes.visibility = View.VISIBLE
                myPostItemLayoutBinding.imageViewLike.setImageResource(R.drawable.ic_like)
                AppUtils.startPulseFadeIn(
                    context,
                    myPostItemLayoutBinding.imageViewLikeAnim
                )

                // Only a negative stored count reaches this branch; for example "-1" gives 0 and
                // hides the count.
                if (likeCount + 1 <= 0) {
                    myPostItemLayoutBinding.textViewTotalLikes.visibility = View.GONE
                } else {
                    myPostItemLayoutBinding.textViewTotalLikes.visibility = View.VISIBLE
                    myPostItemLayoutBinding.textViewTotalLikes.text =
                        context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(likeCount + 1)
                        )
                }
            } else {
                // A null liked value also lands here and is drawn as an unlike.
                myPostItemLayoutBinding.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                AppUtils.startPulseFadeInWithListener(
                    context,
                    myPostItemLayoutBinding.imageViewUnLikeAnim
                )

                var likeCount =
                    if (postModel.postLikeCount.isEmpty() == true) 0L else postModel.postLikeCount.toLong()
                // For example "5" shows 4, while "1" gives 0 and an empty count gives -1, and both
                // hide the count.
                likeCount -= 1
                if (likeCount <= 0) {
                    myPostItemLayoutBinding.textViewTotalLikes.visibility = View.GONE
                } else {
                    myPostItemLayoutBinding.textViewTotalLikes.text = context.getString(
                        R.string.total_likes, AppUtils.formatCount(likeCount)
                    )
                }
            }
        }


    }

    override fun getItemCount(): Int = items?.size ?: 0


    /**
     * The banner row matches by identity (===), so only the shared CropDefaults.placeholder
     * instance gets type 11; an equal copy falls through to a post row. Any row that is neither an
     * ad nor that instance must be a MyPostModel, because binding casts it.
     */
    override fun getItemViewType(pos: Int): Int {
        // The !! does not fail in practice, because a null list has zero items and no position is
        // asked for.
        val item = items!![pos]
        return when {
            item is NativeAd -> VIEW_AD
            // banner ad row
            item === CropDefaults.placeholder -> 11
            else -> VIEW_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val defaultImage = R.drawable.ic_profile_image
        val noImage = R.drawable.no_image_available

        when (holder) {
            is PostGridViewHolder -> {
                // The cast holds only because getItemViewType sent every non-ad, non-banner item
                // to this holder type.
                val currentItem = items!![position] as MyPostModel
                val currentHolder = holder
                val binding: PostBinding = currentHolder.binding

                binding.textViewName.text = currentItem.fullName

                binding.imageViewMenu.run {
                    visibility = View.VISIBLE
                    setOnClickListener(
                        PostActionListener(
                            context,
                            currentItem,
                            currentHolder,
                            0,
                        )
                    )
                }

                binding.viewDivider.visibility = View.GONE

                if (currentItem.postDescription.isNullOrEmpty()) {
                    binding.textViewDescription.visibility = View.GONE
                } else {
                    binding.textViewDescription.visibility = View.VISIBLE
                    binding.textViewDescription.text = currentItem.postDescription
                }

                // The count is parsed with toInt here, so a value outside the Int range or a
                // non-numeric value throws, even though it is shown with toLong.
                if (currentItem.postLikeCount.isNotEmpty() && currentItem.postLikeCount.toInt() > 0) {
                    binding.textViewTotalLikes.visibility = View.VISIBLE
                    binding.textViewTotalLikes.text = context.getString(
                        R.string.total_likes, AppUtils.formatCount(currentItem.postLikeCount.toLong())
                    )
                } else {
                    binding.textViewTotalLikes.visibility = View.GONE
                }

                binding.imageViewLike.run {


                    // The icon mapping is the reverse of updateLikeState: an unliked post (0)
                    // shows ic_like_heart here, and a tap swaps it to ic_like.
                    if (currentItem.liked != null && currentItem.liked == 0
                    ) {
                        setImageResource(R.drawable.ic_like_heart)
                    } else {
                        setImageResource(R.drawable.ic_like)
                    }
                }
                binding.layoutActions.visibility = View.VISIBLE


                if (!currentItem.postImage.isNullOrEmpty()) {
                    // The cast holds because the constructor takes a FragmentActivity; a double
                    // tap on the post image goes to PostMenuTapListener, which gets this adapter
                    // and the holder.
                    Zoomy.Builder(context as Activity).target(binding.imageViewPost)
                        .enableImmersiveMode(false)
                        .doubleTapListener(
                            PostMenuTapListener(
                                this,
                                currentItem,
                                currentHolder,
                                context,
                                1
                            )
                        )
                        .animateZooming(true)
                        .register()

                    // The stored postImage is a path, joined onto CropDefaults.baseUrl() to form
                    // the full address.
                    AppUtils.loadImage(
                        context,
                        Urls.join(CropDefaults.baseUrl(), currentItem.postImage),
                        binding.imageViewPost,
                        noImage
                    )
                } else {
                    // A recycled holder does not keep the previous post's image.
                    AppUtils.loadImage(context, noImage, binding.imageViewPost, noImage)
                }

                AppUtils.loadImage(
                    context,
                    currentItem.userImage,
                    binding.imageViewUser,
                    defaultImage,
                    defaultImage
                )
                // The border is drawn only when a user image exists, so the default placeholder
                // has no border.
                binding.imageViewUser.setBorderWidth(if (!currentItem.userImage.isNullOrEmpty()) 1 else 0)
                // The like handler gets this adapter and the holder, so it can reach this row's
                // binding.
                binding.imageViewLike.setOnClickListener(
                    PostQuickActionListener(
                        0,
                        currentItem,
                        currentHolder,
                        this,
                        context
                    )
                )

                // Each listener gets a different trailing number, so the action it serves depends
                // on that value.
                binding.imageViewComment.setOnClickListener(
                    PostActionListener(
                        currentItem,
                        context,
                        this,
                        1,
                    )
                )

                binding.textViewDate.text = currentItem.postDate

                binding.imageViewOptions.setOnClickListener(
                    RowClickListener(
                        context,
                        currentItem,
                        2
                    )
                )


            }

            is PostListViewHolder -> {

                // List rows show only name, post image, avatar and date; the image path goes
                // through Urls.join even when it is empty.
                val currentItem = items!![position] as MyPostModel
                val viewHolder = holder

                val binding: CompactPostBinding = viewHolder.binding

                binding.textViewName.text = currentItem.fullName

                binding.imageViewMore.setOnClickListener(
                    PostActionListener(
                        this,
                        currentItem,
                        viewHolder,
                        2,
                    )
                )

                AppUtils.loadImage(
                    context,
                    Urls.join(CropDefaults.baseUrl(), currentItem.postImage),
                    binding.imageViewPost,
                    noImage
                )

                AppUtils.loadImage(
                    context,
                    currentItem.userImage,
                    binding.imageViewUser,
                    defaultImage,
                    defaultImage
                )
                binding.imageViewUser.setBorderWidth(if (!currentItem.userImage.isNullOrEmpty()) 1 else 0)

                binding.textViewDate.text = currentItem.postDate

            }

            is NativeAdViewHolder -> {

                val binding = holder.binding
                // Grid mode is the only case where onCreateViewHolder builds this holder, so the
                // grid branch is the one that binds.
                if (isGridLayout) {
                    // The item is read at bindingAdapterPosition, which is the holder's current
                    // place in this adapter.
                    val nativeAd = items!![holder.bindingAdapterPosition] as NativeAd?
                    val adView = binding.nativeAdView
                    bindNativeAd(nativeAd, adView)
                } else {
                    binding.nativeAdView.visibility = View.GONE
                }

            }

            is MediaAdViewHolder -> {
                val nativeAd = items!![holder.bindingAdapterPosition] as NativeAd?
                val binding = holder.binding
                val adView = binding.nativeAdView
                bindNativeAd(nativeAd, adView)
                // The ad view is made visible on each bind, after the ad is attached.
                binding.nativeAdView.visibility = View.VISIBLE

            }

            is BannerAdViewHolder -> {

                // Each bind sends a new ad request, so a recycled banner row loads a fresh ad
                // every time it is shown.
                holder.binding.adView.loadAd(AdRequest.Builder().build())
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Native ads use the larger media layout in list mode and the compact layout in grid mode,
        // while posts use the full layout in grid mode and the compact layout in list mode.
        return when (viewType) {
            VIEW_AD -> {
                if (isGridLayout) {
                    NativeAdViewHolder(
                        NativeAdBinding.inflate(
                            LayoutInflater.from(viewGroup.context),
                            viewGroup,
                            false
                        )
                    )
                } else {
                    MediaAdViewHolder(
                        ImageAdBinding.inflate(
                            LayoutInflater.from(viewGroup.context),
                            viewGroup,
                            false
                        )
                    )
                }
            }

            // banner ad row
            11 -> {
                BannerAdViewHolder(
                    BannerAdBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                )
            }

            else -> {

                return if (isGridLayout) {
                    PostGridViewHolder(
                        PostBinding.inflate(
                            LayoutInflater.from(viewGroup.context),
                            viewGroup,
                            false
                        )
                    )
                } else {
                    PostListViewHolder(
                        CompactPostBinding.inflate(
                            LayoutInflater.from(viewGroup.context),
                            viewGroup,
                            false
                        )
                    )
                }
            }
        }
    }

    /**
     * ITEM_TYPE is 0, the same value as VIEW_ITEM.
     */
    class PostGridViewHolder(val binding: PostBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val ITEM_TYPE = 0
        }

    }


    class PostListViewHolder(val binding: CompactPostBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val ITEM_TYPE = 0
        }
    }


    class NativeAdViewHolder(val binding: NativeAdBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {


            // Registering these child views is required before bindNativeAd, which casts
            // headlineView, callToActionView and iconView; without it the casts fail on null.
            val adView = binding.nativeAdView
            adView.mediaView = binding.mediaView
            adView.headlineView = binding.textViewHeadline
            adView.callToActionView = binding.textViewCallToAction
            adView.iconView = binding.imageViewIcon


        }


    }

    class MediaAdViewHolder(val binding: ImageAdBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {

            // FIT_XY stretches the ad media to fill the view, ignoring its aspect ratio.
            binding.mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)

            val adView = binding.nativeAdView
            // Same registration as NativeAdViewHolder, so bindNativeAd can treat both holder kinds
            // alike.
            adView.mediaView = binding.mediaView
            adView.headlineView = binding.textViewHeadline
            adView.callToActionView = binding.textViewCallToAction
            adView.iconView = binding.imageViewIcon
        }


    }

    /**
     * Needs no setup here, because onBindViewHolder loads the ad on each bind.
     */
    class BannerAdViewHolder(val binding: BannerAdBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

    /**
     * Fills the registered text and icon views from the ad; a null ad clears the texts and icon
     * but leaves the view without an attached ad.
     */
    fun bindNativeAd(
        nativeAd: NativeAd?,
        adView: NativeAdView
    ) {
        (adView.headlineView as TextView).text = nativeAd?.headline
        (adView.callToActionView as TextView).text = nativeAd?.callToAction

        val icon = nativeAd?.icon

        (adView.iconView as ImageView).setImageDrawable(icon?.drawable)
        // The icon view stays visible even when the ad has no icon, so its space is kept empty
        // rather than collapsed.
        adView.iconView?.visibility = View.VISIBLE

        // setNativeAd is called only for a real ad, and only after the views are filled, so the
        // attached ad matches what is shown.
        if (nativeAd != null) {
            adView.setNativeAd(nativeAd)
        }

    }
}
