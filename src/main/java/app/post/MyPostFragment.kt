/*
 * Shows the saved user's own posts in a RecyclerView, mixing native ads or placeholders into the
 * rows. onViewCreated calls onRefresh, which empties posts and the ad buffer, resets the counters
 * and asks loadPosts for offset "0". loadPosts fetches on the IO dispatcher, appends MyPostModel
 * rows and hands over to loadAds(0), which requests ads one at a time, splices them in and only
 * then shows the list. The posts list is shared with PostFeedAdapter, so every change is followed
 * by a notify. showState picks which of the list and three message layouts is visible, and
 * deletions arrive through a static listener on the adapter.
 */
package app.post

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import app.callbacks.DeletePostListener
import app.main.tasks.BaseFragment
import app.media.AppUtils
import app.media.AnimationCallback
import app.postlist.PostFeedAdapter
import com.callavex.twin.couple.photo.suit.editor.montage.models.MyPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.Post
import com.callavex.twin.couple.photo.suit.editor.montage.models.PostData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel
import ads.AdHelper
import config.CropDefaults
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.FeedBinding
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.LayoutLoginFirstBinding
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.LayoutNoDataBinding
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.LayoutNoInternetBinding
import app.viewmodel.HomeViewModel
import com.callavex.twin.couple.photo.suit.editor.montage.utils.views.WrapContentLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the swipe layout's refresh listener and as DeletePostListener, so both pull-to-refresh
 * and a delete end in onRefresh.
 */
class MyPostFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, DeletePostListener {

    /**
     * activityViewModels gives a Lazy, hence viewModel.value in onResume; the HomeViewModel
     * belongs to the host activity, so its other fragments see the same instance.
     */
    val viewModel = activityViewModels<HomeViewModel>()
    /**
     * Set in onCreateView and read with !! throughout, so every caller relies on onCreateView
     * having run.
     */
    var binding: FeedBinding? = null
    /**
     * Created on the first shown pass of loadAds over this same posts list; null before that,
     * which is why onRefresh checks it.
     */
    var adapter: PostFeedAdapter? = null
    /**
     * Ads delivered during the current loadAds chain, waiting to be spliced into posts; emptied
     * after splicing and destroyed on refresh.
     */
    val nativeAds = ArrayList<NativeAd>()
    /**
     * Rows in display order: MyPostModel items, NativeAd objects and CropDefaults.placeholder
     * entries. The adapter reads this very instance, so each change has to be followed by a
     * notify.
     */
    val posts: ArrayList<Any> = ArrayList<Any>()
    var pageIndex = 0
    /**
     * False until loadAds installs a layout manager and adapter for the current view; onCreateView
     * resets it so a recreated view gets both again.
     */
    var layoutManagerSet = false
    /**
     * Size of posts when the list was last shown. While it is zero, an empty or failed load
     * switches to the no-data state; once it is positive, such loads leave the list in place.
     * onRefresh sets it back to zero.
     */
    private var loadedCount = 0
    /**
     * posts.size right after the most recently spaced ad or placeholder; 0 means none has been
     * spaced in this list yet, which selects the first-ad rule.
     */
    var lastAdPosition = 0
    var loaded = false
    /**
     * Arguments for showState; a value other than these four leaves every view unchanged.
     */
    val stateContent = 1
    val stateNoInternet = 2
    val stateNoData = 3
    val stateLoginFirst = 4

    /**
     * Sends post_id, user_id and social_id to the delete endpoint and then reloads the whole list,
     * rather than removing a single row.
     */
    override fun onDeletePost(postId: String?, userId: String?, socialId: String?) {
        // Without a network nothing is deleted and the no-internet state is shown.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            // An empty or null post id is ignored without a request or refresh.
            if (!postId.isNullOrEmpty()) {
                val params: HashMap<String, String> = HashMap()
                params["post_id"] = postId
                // Null user or social ids are sent as empty strings; post_id is already known to
                // be non-empty here.
                params["user_id"] = userId.orEmpty()
                params["social_id"] = socialId.orEmpty()
                // lifecycleScope belongs to the fragment, so the call is cancelled if the fragment
                // is destroyed first.
                lifecycleScope.launch {
                    var result: ResponseCodeModel? = null
                    withContext(Dispatchers.IO) {
                        try {
                            // result stays null when apiClient is null or the call throws.
                            result = ApplicationClass.apiClient?.deletePost(params)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Reload only if the fragment is still attached once the delete call returns;
                    // a failed delete is told to the user, and the refresh runs all the same.
                    if (isAdded) {
                        if (!AppUtils.isOneString(result?.responseCode)) showMessage(AppUtils.getStringOrDefault(requireActivity(), result?.responseMsg))
                        onRefresh()
                    }
                }
            }
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            showState(stateNoInternet)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_my_post, container, false)
        // A new view (e.g. back from the back stack) gets its own layout manager and adapter.
        layoutManagerSet = false
        // Each required child is looked up in turn; the first missing id is reported.
        var missingId = R.id.layoutLoginFirst
        val loginFirstView = ViewBindings.findChildViewById<View>(view, R.id.layoutLoginFirst)
        if (loginFirstView != null) {
            val layoutLoginFirst = LayoutLoginFirstBinding.bind(loginFirstView)
            missingId = R.id.layoutNoData
            val noDataView = ViewBindings.findChildViewById<View>(view, R.id.layoutNoData)
            if (noDataView != null) {
                val layoutNoData = LayoutNoDataBinding.bind(noDataView)
                missingId = R.id.layoutNoInternet
                val noInternetView = ViewBindings.findChildViewById<View>(view, R.id.layoutNoInternet)
                if (noInternetView != null) {
                    val layoutNoInternet = LayoutNoInternetBinding.bind(noInternetView)
                    missingId = R.id.linearProgress
                    val linearProgress =
                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearProgress)
                    if (linearProgress != null) {
                        missingId = R.id.progressBar
                        // The progress bar is only checked for presence; FeedBinding is built
                        // without it.
                        if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) != null) {
                            missingId = R.id.recyclerView
                            val recyclerView =
                                ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                            if (recyclerView != null) {
                                missingId = R.id.swipeRefreshLayout
                                val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(
                                    view,
                                    R.id.swipeRefreshLayout
                                )
                                if (swipeRefreshLayout != null) {
                                    // The inflated root must be a FrameLayout or this cast throws.
                                    binding = FeedBinding(
                                        view as FrameLayout, layoutLoginFirst, layoutNoData,
                                        layoutNoInternet, linearProgress, recyclerView, swipeRefreshLayout
                                    )
                                    // Pull-to-refresh gestures call this fragment's onRefresh from
                                    // here on.
                                    swipeRefreshLayout.setOnRefreshListener(this)
                                    // The spinner is shown at once because onViewCreated starts
                                    // the first load straight away.
                                    binding!!.swipeRefreshLayout.isRefreshing = true
                                    // The int passed with this fragment tells
                                    // PostListClickListener which of the three state buttons was
                                    // pressed.
                                    binding!!.layoutLoginFirst.button.setOnClickListener(
                                        PostListClickListener(
                                            this, 0
                                        )
                                    )
                                    binding!!.layoutNoData.button.setOnClickListener(PostListClickListener(this, 1))
                                    binding!!.layoutNoInternet.button.setOnClickListener(PostListClickListener(this, 2))
                                    return binding!!.getRoot()
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Fails fast with the resource name of the first child not found in the layout.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Full reload from offset "0". It is reached from pull-to-refresh, the login observer,
     * deletes, the add-post helper and onViewCreated.
     */
    @SuppressLint("NotifyDataSetChanged")
    public override fun onRefresh() {
        // Resets the number of ads requested per load to 1 before each full reload.
        CropDefaults.currentPage = 1
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            binding!!.swipeRefreshLayout.isRefreshing = true
            // Read before clearing; with no saved user the list is still emptied, and then the
            // login prompt replaces it.
            val user = AppUtils.getSavedUser()
            // The adapter shares this list, so it is cleared and notified before reloading to
            // avoid stale rows.
            if (posts.size > 0) {
                // Ads merged into the list are released before it is dropped.
                posts.forEach { (it as? NativeAd)?.destroy() }
                posts.clear()
            }
            if (nativeAds.size > 0) {
                // These are ads received but not yet spliced in, so they are destroyed too instead
                // of being dropped unreleased.
                nativeAds.forEach { it.destroy() }
                nativeAds.clear()
            }
            if (adapter != null) {
                // Notified right after clearing so the adapter stops referring to rows that no
                // longer exist.
                adapter!!.notifyDataSetChanged()
            }
            // Paging and ad-placement counters restart so the spacing rule starts fresh on the new
            // list.
            pageIndex = 0
            lastAdPosition = 0
            loadedCount = 0
            // Without a saved user nothing is fetched and the login prompt is shown instead.
            if (user != null) {
                // "0" asks for the first batch of the feed.
                loadPosts(user.uid!!, "0")
            } else {
                binding!!.swipeRefreshLayout.isRefreshing = false
                showState(stateLoginFirst)
            }
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            showState(stateNoInternet)
        }
    }

    override fun onResume() {
        super<BaseFragment>.onResume()
        // The first use of viewModel.value fetches or creates the activity's HomeViewModel.
        val isLoggedIn = viewModel.value.loginResult
        // Registered on each resume against the view lifecycle, so the observer is removed when
        // the view is destroyed.
        isLoggedIn.observe(viewLifecycleOwner, OnceObserver(isLoggedIn) { onRefresh() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseFragment>.onViewCreated(view, savedInstanceState)
        // Analytics errors are caught and printed so they cannot block the first load below.
        try {
            val tabName = "MyPost"
            if (tabName.isNotEmpty()) {
                // With analytics null the safe call skips logging; the event is sent with an empty
                // Bundle.
                ApplicationClass.analytics?.logEvent(tabName, Bundle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stored in a static field on PostFeedAdapter until this fragment is destroyed. This
        // fragment then receives onDeletePost, which deletes a post.
        PostFeedAdapter.deletePostListener = this
        // The first load starts as soon as the view exists.
        onRefresh()
    }

    override fun onDestroy() {
        super<BaseFragment>.onDestroy()
        // Cleared only while it still refers to this fragment, so a newer fragment that registered
        // since keeps its listener.
        if (PostFeedAdapter.deletePostListener === this) PostFeedAdapter.deletePostListener = null
    }

    /**
     * listCount is the offset sent as list_count: "0" from onRefresh, and the number of held posts
     * from LoadMorePostsTask. New posts are appended to posts and never replace it. A page with
     * posts continues into loadAds(0), which is what finally shows the list and stops the spinner.
     */
    fun loadPosts(userId: String, listCount: String) {
        if (!isAdded) {
            return
        }
        val params: HashMap<String, String> = HashMap()
        params["user_id"] = userId
        params["list_count"] = listCount
        lifecycleScope.launch {
            var postData: PostData? = null
            withContext(Dispatchers.IO) {
                try {
                    // postData stays null when apiClient is null, the feed call returns null, or
                    // the call throws.
                    ApplicationClass.apiClient?.getPostFeed(params)?.let { postData = it }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.Main) {
                // The fragment may have been detached while the IO call ran; touching binding or
                // getString then would fail.
                if (!isAdded) {
                    return@withContext
                }
                val data = postData
                // A null result means the call threw or apiClient was null.
                if (data == null) {
                    // Both the pull spinner and the bottom paging bar are hidden, since this may
                    // be a first load or a later page.
                    val message = getString(R.string.something_went_wrong)
                    showMessage(message)
                    binding!!.swipeRefreshLayout.isRefreshing = false
                    binding!!.linearProgress.visibility = View.GONE
                    // Once a list has been shown, a failed page keeps it on screen and only shows
                    // the message.
                    if (loadedCount <= 0) showState(stateNoData)
                    return@withContext
                }
                val responseCode = data.responseCode ?: ""
                // Only a response code of "1" is treated as success; any other code or a missing
                // code goes to the else branch.
                if (!responseCode.isNullOrEmpty() && responseCode == "1") {
                    val postResponse: List<Post>? = data.post
                    if (!postResponse.isNullOrEmpty()) {
                        for (i in postResponse.indices) {
                            // Each Post is copied field by field into a MyPostModel and appended
                            // after the rows already held, so later pages extend the list.
                            val feedModel = MyPostModel(
                                postResponse[i].postId,
                                postResponse[i].postImage,
                                postResponse[i].postLikeCount,
                                postResponse[i].postDescription,
                                postResponse[i].userId,
                                postResponse[i].imageAppUrl,
                                postResponse[i].createdDate,
                                postResponse[i].fullName,
                                postResponse[i].userImage,
                                postResponse[i].liked,
                                postResponse[i].reaction,
                                postResponse[i].reactionsAll,
                                postResponse[i].postDate,
                                postResponse[i].appName
                            )
                            posts.add(feedModel)
                        }
                        // Ads are requested only when this page added posts.
                        loadAds(0)
                    } else {
                        // A success with no posts, as at the end of paging, hides both progress
                        // indicators; a list already on screen stays there.
                        binding!!.swipeRefreshLayout.isRefreshing = false
                        binding!!.linearProgress.visibility = View.GONE
                        if (loadedCount <= 0) showState(stateNoData)
                    }
                } else {
                    binding!!.swipeRefreshLayout.isRefreshing = false
                    binding!!.linearProgress.visibility = View.GONE
                    // A non-success response shows the no-data state only when nothing has been
                    // loaded yet.
                    if (loadedCount <= 0) {
                        showState(stateNoData)
                    }
                }
            }
        }
    }

    /**
     * @param state show or hide layouts.
     */
    fun showState(state: Int) {
        // Each branch sets all four views, so exactly one of list, login, no-data and no-internet
        // is visible.
        if (state == stateContent) {
            // The content branch only changes visibility; each message branch also starts an
            // animation on its image.
            binding!!.recyclerView.visibility = View.VISIBLE
            binding!!.layoutLoginFirst.getRoot().visibility = View.GONE
            binding!!.layoutNoData.getRoot().visibility = View.GONE
            binding!!.layoutNoInternet.getRoot().visibility = View.GONE
        } else if (state == stateNoInternet) {
            binding!!.recyclerView.visibility = View.GONE
            binding!!.layoutLoginFirst.getRoot().visibility = View.GONE
            binding!!.layoutNoData.getRoot().visibility = View.GONE
            binding!!.layoutNoInternet.getRoot().visibility = View.VISIBLE
            val imageView = binding!!.layoutNoInternet.imageViewNoInternetAnim
            // A new animated drawable is created and started on every call; the callback is given
            // the view and the drawable.
            val avd = AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.anim_no_internet)
            // create returns null when the drawable cannot be built, and the image then keeps
            // whatever it showed before.
            if (avd != null) {
                avd.registerAnimationCallback(AnimationCallback(imageView, avd))
            }
            if (avd != null) {
                imageView.setImageDrawable(avd)
            }
            avd?.start()
        } else if (state == stateNoData) {
            binding!!.recyclerView.visibility = View.GONE
            binding!!.layoutLoginFirst.getRoot().visibility = View.GONE
            binding!!.layoutNoData.getRoot().visibility = View.VISIBLE
            // The no-data layout plays its own drawable, set up the same way as the no-internet
            // one.
            val imageView = binding!!.layoutNoData.imageView
            val avd =
                AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.anim_my_creation_gallery)
            if (avd != null) {
                avd.registerAnimationCallback(AnimationCallback(imageView, avd))
            }
            if (avd != null) {
                imageView.setImageDrawable(avd)
            }
            avd?.start()
            binding!!.layoutNoInternet.getRoot().visibility = View.GONE
        } else if (state == stateLoginFirst) {
            binding!!.recyclerView.visibility = View.GONE
            binding!!.layoutLoginFirst.getRoot().visibility = View.VISIBLE
            // The login prompt follows the same pattern with the login animation.
            val imageView = binding!!.layoutLoginFirst.imageViewLoginAnim
            val avd =
                AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.anim_login_first)
            if (avd != null) {
                avd.registerAnimationCallback(AnimationCallback(imageView, avd))
            }
            if (avd != null) {
                imageView.setImageDrawable(avd)
            }
            avd?.start()
            binding!!.layoutNoData.getRoot().visibility = View.GONE
            binding!!.layoutNoInternet.getRoot().visibility = View.GONE
        }
    }

    /**
     * While [adSize] is below the page's ad count, loads the next native ad;
     * otherwise inserts the loaded ads (or placeholders) into the list and shows it.
     */
    private fun loadAds(adSize: Int) {
        // Every ad callback re-enters this method, so this check guards each step of the chain,
        // not only the first.
        if (!isAdded) {
            return
        }
        // adSize counts ad requests already finished, loaded or failed. Once it reaches
        // CropDefaults.currentPage (set to 1 by onRefresh), the collected ads go into the list and
        // it is shown; below that, one more ad is requested.
        if (adSize >= CropDefaults.currentPage) {
            if (nativeAds.isNotEmpty()) {
                try {
                    // Ads are spliced in the order they arrived, and each one is checked against
                    // the spacing rule as the list grows.
                    for (ad in nativeAds) {
                        // The first ad is placed three items from the end once there are at least
                        // 5 items. With 10 posts it goes to index 7 and lastAdPosition becomes 11.
                        if (lastAdPosition == ZERO && posts.size >= 5) {
                            posts.add(posts.size - 3, ad)
                            lastAdPosition = posts.size
                        } else if (posts.size - lastAdPosition >= 5) {
                            posts.add(posts.size - 3, ad)
                            lastAdPosition = posts.size
                        } else {
                            // When the ad is too close to the previous one, or there are fewer
                            // than five items with none spaced yet, it is appended at the end and
                            // lastAdPosition stays put. With 3 posts it lands at index 3.
                            posts.add(posts.size, ad)
                        }
                    }
                } catch (_: Exception) {
                }
                if (nativeAds.size > 0) {
                    // Cleared after insertion so the same ads are never inserted twice on a later
                    // pass.
                    nativeAds.clear()
                }
            } else {
                // When no ad loaded, the same spacing rule places one placeholder per expected ad,
                // so the layout keeps its slots.
                for (i in 0 until CropDefaults.currentPage) {
                    if (lastAdPosition == ZERO && posts.size >= 5) {
                        // With currentPage 1 and 10 posts, one placeholder goes to index 7, just
                        // as a real ad would.
                        posts.add(posts.size - 3, CropDefaults.placeholder)
                        lastAdPosition = posts.size
                    } else if (posts.size - lastAdPosition >= 5) {
                        posts.add(posts.size - 3, CropDefaults.placeholder)
                        lastAdPosition = posts.size
                    } else {
                        posts.add(posts.size, CropDefaults.placeholder)
                    }
                }
            }
            if (posts.size > 0) {
                // loadedCount records how many items were shown, so later empty or failed
                // responses keep the existing list instead of switching to the no-data state.
                loadedCount = posts.size
                if (isAdded) {
                    val isGridImages = AppUtils.isGridFeedView()
                    binding!!.linearProgress.visibility = View.GONE
                    loadedCount = posts.size
                    if (posts.size > 0) {
                        showState(stateContent)
                        binding!!.swipeRefreshLayout.isRefreshing = false
                        // The layout manager and adapter are created once. The adapter is built on
                        // the same posts list, so later passes only notify it.
                        if (!layoutManagerSet) {
                            layoutManagerSet = true
                            // AppUtils.isGridFeedView() true selects a one-column linear manager
                            // with a view cache of 20; false selects a two-column vertical
                            // staggered grid with a cache of 200.
                            if (isGridImages) {
                                binding!!.recyclerView.layoutManager =
                                    WrapContentLinearLayoutManager(activity)
                            } else {
                                binding!!.recyclerView.layoutManager =
                                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            }
                            adapter =
                                PostFeedAdapter(requireActivity(), posts, binding!!.recyclerView)
                            binding!!.recyclerView.adapter = adapter
                            // Keeps many offscreen rows bound (20 or 200) so scrolling back does
                            // not rebind them.
                            binding!!.recyclerView.setItemViewCacheSize(if (isGridImages) 20 else 200)
                            // Item animations are disabled because the list is refreshed with
                            // notifyDataSetChanged.
                            binding!!.recyclerView.itemAnimator = null
                        }
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                            adapter!!.isLoading = false
                        }
                        // The listeners are reassigned with new instances on every pass that shows
                        // the list.
                        adapter?.loadMoreListener = LikeHandler(this)
                        adapter?.likeListener = LikeHandler(this)
                    } else {
                        showState(stateNoData)
                    }
                }
            } else {
                binding!!.swipeRefreshLayout.isRefreshing = false
                if (loadedCount <= 0) {
                    showState(stateNoData)
                }
            }
            return
        }
        // Without an ad unit id the attempt counts as failed, so the list still shows.
        val adUnitId = AdHelper.getAdUnitId(requireActivity(), "native_ad_id")
        if (adUnitId.isEmpty()) {
            // The recursion moves on with adSize + 1 straight away, so if the id stays empty the
            // chain ends after currentPage calls and fills the slots with placeholders.
            loadAds(adSize + 1)
            return
        }
        try {
            // Each call sends one request: the builder wires the ad callback and the failure
            // listener, then loadAd sends the request from AdHelper.
            var builder = AdLoader.Builder(
                requireActivity(),
                adUnitId
            )
                .forNativeAd { nativeAd ->
                    nativeAds.add(nativeAd)
                    // Requests run one after another, never in parallel: each success or failure
                    // starts the next with adSize + 1, so the list is shown after exactly
                    // currentPage attempts.
                    loadAds(adSize + 1)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // A failed load still advances the count, so one failing ad cannot stall
                        // the list forever.
                        loadAds(adSize + 1)
                    }
                })
                .build()
            builder.loadAd(AdHelper.createAdRequest())
        } catch (_: Exception) {
        }
    }

    companion object {
        /**
         * Compared with lastAdPosition to tell that no ad has been spaced yet in the current list.
         */
        private const val ZERO = 0
    }
}
