/*
 * Shows a feed of server posts mixed with native ads or placeholders, with pull-to-refresh, paging
 * and empty or offline screens. A refresh through onRefresh or refreshData destroys held ads,
 * clears posts, resets the counters and calls fetchPosts with list_count "0". loadMore instead
 * passes the number of posts already listed. fetchPosts loads on the IO dispatcher, appends
 * AllPostModel items on the main thread and calls populateFeed, which first chains ad loads and
 * then splices the ads or placeholders into posts. The adapter is built once per view around that
 * same posts list, so each change to it is followed by notifyDataSetChanged.
 */
package app.post

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AllPostModel
import com.callavex.twin.couple.photo.suit.editor.montage.models.PostData
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.utils.views.WrapContentLinearLayoutManager

import adapters.PostAdapter
import app.callbacks.FeedRefreshListener
import app.main.tasks.BaseFragment
import app.media.AnimationCallback
import app.media.AppUtils
import app.postlist.PostFeedAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ads.AdHelper
import config.CropDefaults
import databinding.FragmentAllPostBinding

import java.util.HashMap

/**
 * Acts as the swipe-to-refresh listener and as the FeedRefreshListener that PostFeedAdapter calls
 * through its static refreshListener.
 */
class AllPostFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, FeedRefreshListener {


    /**
     * Replaced on each onCreateView; every method after that reads it through !!, so they must run
     * only while a view exists.
     */
    var binding: FragmentAllPostBinding? = null
    /**
     * Created in populateFeed around the posts list itself rather than a copy.
     */
    var postAdapter: PostAdapter? = null
    private var page = 0
    /**
     * Guards the one-time layout manager and adapter setup in populateFeed.
     */
    var isLayoutSet = false
    /**
     * Size of posts after the last merge that had content. A failed or empty load shows the
     * no-data screen only while this is 0, so a failed later page keeps the list already shown.
     */
    private var lastItemCount = 0
    /**
     * List size just after the last ad or placeholder was spliced in; the gap to the next one is
     * measured from here.
     */
    private var lastAdPosition = INITIAL_OFFSET

   /**
    * Modes for showState; the value 4 used there has no named constant.
    */
   private val STATE_CONTENT = 1
   private val STATE_NO_INTERNET = 2
   private val STATE_NO_DATA = 3

    /**
     * Ads loaded by populateFeed that are waiting to be merged. The list is emptied once they move
     * into posts, which then holds the only references to them.
     */
    private val nativeAds = ArrayList<NativeAd>()
    /**
     * Holds AllPostModel entries, NativeAd objects and CropDefaults.placeholder values in display
     * order.
     */
    val posts = ArrayList<Any>()
    // The fetch in flight: a new one cancels it, so two answers never append to the same list.
    private var fetchJob: Job? = null

    /**
     * Same reset and reload as onRefresh, except that it leaves CropDefaults.currentPage unchanged
     * and, when offline, only shows a message without switching to the no-internet screen.
     */
    override fun refreshData() {
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            binding!!.swipeRefreshLayout.isRefreshing = true
            val user: User? = AppUtils.getSavedUser()
            if (posts.isNotEmpty()) {
                // Ads merged into the list are released before it is dropped.
                posts.forEach { (it as? NativeAd)?.destroy() }
                posts.clear()
            }
            if (nativeAds.isNotEmpty()) {
                nativeAds.forEach { it.destroy() }
                nativeAds.clear() // Clear existing ads
            }
            // The adapter is told right after posts is cleared, as onRefresh does.
            postAdapter?.notifyDataSetChanged()
            // INITIAL_OFFSET is 0, so paging and ad spacing restart from an empty list.
            page = INITIAL_OFFSET
            lastAdPosition = INITIAL_OFFSET
            lastItemCount = INITIAL_OFFSET
            // Without a saved user the request goes out with user id "0".
            if (user != null) {
                fetchPosts(user.uid, "0")
            } else {
                fetchPosts("0", "0")
            }
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            AppUtils.showMessage(
                requireActivity(),
                getString(R.string.no_internet)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):  View {
        // A new binding replaces any earlier one, so views from an old binding are no longer
        // updated.
        binding = FragmentAllPostBinding.inflate(inflater, container, false)
        // A new view (e.g. back from the back stack) gets its own layout manager and adapter.
        isLayoutSet = false
        binding?.swipeRefreshLayout?.setOnRefreshListener(this)
        binding?.swipeRefreshLayout?.isRefreshing = true

        // Starts the first load straight away; it needs binding, which was set just above.
        onRefresh()

        binding?.layoutLoginFirst?.buttonLogin?.setOnClickListener {
        }



        return binding!!.root
    }


    override fun onDestroy() {
        try {
        super.onDestroy()
        } catch (_: Exception) {
        }
        // Clears the static reference only if it still points at this instance, so a newer
        // fragment's registration is kept.
        if (PostFeedAdapter.refreshListener === this) PostFeedAdapter.refreshListener = null
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onRefresh() {
        // The ad-load chain in populateFeed runs until requestCount reaches this value. With 1, a
        // fetch makes one ad request before the merge, or adds one placeholder if no ad was
        // collected.
        CropDefaults.currentPage = 1

        if (AppUtils.isNetworkAvailable(requireActivity())) {
            binding!!.swipeRefreshLayout.isRefreshing = true
            val user: User? = AppUtils.getSavedUser()
            if (posts.isNotEmpty()) {
                // Ads merged into the list are released before it is dropped.
                posts.forEach { (it as? NativeAd)?.destroy() }
                posts.clear()
            }
            if (!nativeAds.isEmpty()) {
                nativeAds.forEach { it.destroy() }
                nativeAds.clear() // Clear existing ads
            }
            if (postAdapter != null) {
                postAdapter!!.notifyDataSetChanged()
            }
            page = INITIAL_OFFSET
            lastAdPosition = INITIAL_OFFSET
            lastItemCount = INITIAL_OFFSET
            try {
                if (user != null) {
                    fetchPosts(user.uid, "0")
                } else {
                    fetchPosts("0", "0")
                }
            } catch (_: Exception) {
            }
        } else {
            binding!!.swipeRefreshLayout.isRefreshing = false
            AppUtils.showMessage(
                requireActivity(),
                getString(R.string.no_internet)
            )
            // Unlike refreshData, the offline case also replaces the list with the animated
            // no-internet screen.
            showState(STATE_NO_INTERNET)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            val firebaseAnalytics = ApplicationClass.analytics
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("AllPost", Bundle())
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // This fragment is registered as PostFeedAdapter's ad listener until it is destroyed.
        PostFeedAdapter.refreshListener = this
    }


    /**
     * userId goes into the request body as user_id and listCount as list_count. Passing "0" asks
     * for the first page.
     */
    private fun fetchPosts(userId: String?, listCount: String) {
        if (!isAdded) return
        val params = HashMap<String, String>().apply {
            this["user_id"] = userId!!
            this["list_count"] = listCount
        }

        // Runs before the new launch, so an answer from the older request is never appended.
        fetchJob?.cancel()
        fetchJob = lifecycleScope.launch {
            var response: PostData? = null
            withContext(Dispatchers.IO) {
                try {
                    // This stays null if apiClient is null or the call throws, and then the error
                    // branch below runs.
                    response = ApplicationClass.apiClient?.getPost(params)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            withContext(Dispatchers.Main) {
                // The fragment may have been detached while the request ran, and the code below
                // needs the binding and a context.
                if (!isAdded) return@withContext
                val resp = response
                if (resp == null) {
                    showError(getString(R.string.something_went_wrong))
                    binding!!.swipeRefreshLayout.isRefreshing = false
                    binding!!.linearProgress.visibility = View.GONE
                    if (lastItemCount <= 0) showState(STATE_NO_DATA)
                } else {
                    // Only the string "1" counts as success. Any other code shows responseMsg, or
                    // a generic message if that is empty.
                    val success = resp.responseCode == "1"
                    if (success) {
                        if (!resp.post.isNullOrEmpty()) {
                            // Each server item is copied into an AllPostModel field by field and
                            // appended after the posts already listed.
                            for (i in resp.post.indices) {
                                posts.add(
                                    AllPostModel(
                                        resp.post[i].postId, resp.post[i].postImage, resp.post[i].postLikeCount,
                                        resp.post[i].postDescription, resp.post[i].userId, resp.post[i].imageAppUrl,
                                        resp.post[i].createdDate, resp.post[i].fullName, resp.post[i].userImage,
                                        resp.post[i].liked, resp.post[i].reaction, resp.post[i].reactionsAll,
                                        resp.post[i].postDate, resp.post[i].appName
                                    )
                                )
                            }
                            // Starts the ad step with requestCount 0, below currentPage, so at
                            // least one ad load or skip happens before the merge.
                            populateFeed(INITIAL_OFFSET)
                        } else {
                            binding!!.swipeRefreshLayout.isRefreshing = false
                            binding!!.linearProgress.visibility = View.GONE
                            if (lastItemCount <= 0) showState(STATE_NO_DATA)
                        }
                    } else {
                        val msg = if (!resp.responseMsg.isNullOrEmpty()) resp.responseMsg else requireContext().getString(R.string.something_went_wrong)
                        showError(msg)
                        binding!!.swipeRefreshLayout.isRefreshing = false
                        binding!!.linearProgress.visibility = View.GONE
                        if (lastItemCount <= 0) showState(STATE_NO_DATA)
                    }
                }
            }
        }
    }


    /**
     * Each mode shows one container and hides the others. The animated modes build a new
     * AnimatedVectorDrawableCompat on every call, attach an AnimationCallback to its target view
     * and start it.
     */
    private fun showState(mode: Int) {
        when (mode) {
            STATE_CONTENT -> {
                binding!!.recyclerView.visibility = View.VISIBLE
                binding!!.layoutLoginFirst.containerLogin.visibility = View.GONE
                binding!!.layoutNoData.containerNoData.visibility = View.GONE
                binding!!.layoutNoInternet.containerNoInternet.visibility = View.GONE
            }

            STATE_NO_INTERNET -> {
                binding!!.recyclerView.visibility = View.GONE
                binding!!.layoutLoginFirst.containerLogin.visibility = View.GONE
                binding!!.layoutNoData.containerNoData.visibility = View.GONE
                binding!!.layoutNoInternet.containerNoInternet.visibility = View.VISIBLE

                val activity = requireActivity()
                val noInternetTarget = binding!!.layoutNoInternet.imageViewNoInternetAnim
                val noInternetDrawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.anim_no_internet)
                noInternetDrawable?.let { drawable ->
                    drawable.registerAnimationCallback(AnimationCallback(noInternetTarget, drawable))
                    noInternetTarget.setImageDrawable(drawable)
                    drawable.start()
                }
            }

            STATE_NO_DATA -> {
                binding!!.recyclerView.visibility = View.GONE
                binding!!.layoutLoginFirst.containerLogin.visibility = View.GONE
                binding!!.layoutNoData.containerNoData.visibility = View.VISIBLE

                val activity = requireActivity()
                val galleryTarget = binding!!.layoutNoData.imageView
                val galleryDrawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.anim_my_creation_gallery)
                galleryDrawable?.let { drawable ->
                    drawable.registerAnimationCallback(AnimationCallback(galleryTarget, drawable))
                    galleryTarget.setImageDrawable(drawable)
                    drawable.start()
                }

                binding!!.layoutNoInternet.containerNoInternet.visibility = View.GONE
            }

            4 -> {
                binding!!.recyclerView.visibility = View.GONE
                binding!!.layoutLoginFirst.containerLogin.visibility = View.VISIBLE

                val activity = requireActivity()
                val loginTarget = binding!!.layoutLoginFirst.imageViewLoginAnim
                val loginDrawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.anim_login_first)
                loginDrawable?.let { drawable ->
                    drawable.registerAnimationCallback(AnimationCallback(loginTarget, drawable))
                    loginTarget.setImageDrawable(drawable)
                    drawable.start()
                }

                binding!!.layoutNoData.containerNoData.visibility = View.GONE
                binding!!.layoutNoInternet.containerNoInternet.visibility = View.GONE
            }
        }
    }

    /**
     * Runs in two phases, chosen by requestCount against CropDefaults.currentPage. Below it, one
     * native ad is requested and the method calls itself with requestCount + 1, whether the load
     * succeeds, fails or is skipped. At or above it, the collected ads, or placeholders when none
     * loaded, are spliced into posts and the list is shown.
     */
    private fun populateFeed(requestCount: Int) {
        if (!isAdded) return

        // ── Add ads after server responds ─────────────────────────────────────

        if (requestCount >= CropDefaults.currentPage) {
            if (nativeAds.isNotEmpty()) {
                try {
                    for (nativeAd in nativeAds) {
                        // Example: 10 posts with lastAdPosition 0 puts the ad at index 7, giving
                        // 11 items and lastAdPosition 11. Ten more posts make 21 items; 21 - 11 =
                        // 10, so the next ad goes in at index 18 and lastAdPosition becomes 22.
                        // With only 3 new posts (14 - 11 = 3), the ad is appended at index 14.
                        if (lastAdPosition == 0 && posts.size >= 5) {
                            // First ad: insert 3 from bottom
                            posts.add(posts.size - 3, nativeAd)
                            lastAdPosition = posts.size
                        } else if (posts.size - lastAdPosition >= 5) {
                            // Subsequent ads: insert 3 from bottom, only if gap of 5
                            posts.add(posts.size - 3, nativeAd)
                            lastAdPosition = posts.size
                        } else {
                            // Not enough gap yet — append the ad at the end
                            posts.add(posts.size, nativeAd)
                        }
                    }
                } catch (_: Exception) {
                }
                // The merged ads now live only in posts, which a refresh walks to destroy them.
                if (nativeAds.isNotEmpty()) {
                    nativeAds.clear()
                }
            } else {
                // No ads — add placeholders
                for (i in 0 until CropDefaults.currentPage) {
                    if (lastAdPosition == 0 && posts.size >= 5) {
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
                // Records that content is shown, so later failures keep the list instead of
                // showing the no-data screen.
                lastItemCount = posts.size
                // lastAdPosition stays — don't reset it

                if (isAdded) {
                    val isGridLayoutEnabled = AppUtils.isGridFeedView()

                    binding!!.linearProgress.visibility = View.GONE

                    if (posts.isNotEmpty()) {
                        showState(STATE_CONTENT)
                        binding!!.swipeRefreshLayout.isRefreshing = false

                        if (!isLayoutSet) {
                            isLayoutSet = true
                            if (isGridLayoutEnabled) {
                                // The layout choice depends on AppUtils.isGridFeedView. Whichever
                                // manager is set is kept until the next onCreateView resets
                                // isLayoutSet.
                                binding!!.recyclerView.layoutManager = WrapContentLinearLayoutManager(activity)
                            } else {
                                binding!!.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            }
                            postAdapter = PostAdapter(requireActivity(), posts, binding!!.recyclerView)
                            binding!!.recyclerView.adapter = postAdapter
                            // Uses a cache of 20 views for the linear layout and 200 for the
                            // two-column staggered grid.
                            binding!!.recyclerView.setItemViewCacheSize(if (isGridLayoutEnabled) 20 else 200)
                            binding!!.recyclerView.itemAnimator = null
                        }

                        // Resets the adapter's isLoading flag so the adapter can request another
                        // page.
                        postAdapter?.apply {
                            notifyDataSetChanged()
                            isLoading = false
                        }
                        // Each merge gives the adapter three new PostActionHandler instances, one
                        // for each listener.
                        postAdapter!!.itemListener = PostActionHandler(this@AllPostFragment)
                        postAdapter?.postActionListener = PostActionHandler(this@AllPostFragment)
                        postAdapter?.moreListener = PostActionHandler(this@AllPostFragment)

                    } else {
                        showState(STATE_NO_DATA)
                    }
                }
            } else {
                binding!!.swipeRefreshLayout.isRefreshing = false
                if (lastItemCount <= 0) showState(STATE_NO_DATA)
            }

        } else {

            // Loading starts only when a non-empty native_ad_id is configured; without one the
            // attempt counts as failed, so the feed still shows.
            val adUnitId = AdHelper.getAdUnitId(requireActivity(), "native_ad_id")

            try {
                // If the ad unit id is empty, the ad step is skipped and the method goes straight
                // to the merge phase.
                if (adUnitId.isNotEmpty()) {
                    AdLoader.Builder(requireActivity(), adUnitId)
                        .forNativeAd { nativeAd ->
                            // Collect the loaded ad
                            nativeAds.add(nativeAd)
                            // Load next ad
                            populateFeed(requestCount + 1)
                        }
                        .withAdListener(object : AdListener() {
                            // A failed load still moves the chain forward, so the feed is shown
                            // with placeholders instead of waiting for an ad.
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                populateFeed(requestCount + 1)
                            }
                        })
                        .build()
                        .loadAd(AdHelper.createAdRequest())
                } else {
                    populateFeed(requestCount + 1)
                }
            } catch (_: Exception) {
            }
        }
    }

    /** Fetches the posts after those shown (list_count: how many), once the list reached its end. */
    fun loadMore() {
        if (!isAdded) return
        binding!!.linearProgress.visibility = View.VISIBLE
        // Only AllPostModel entries are counted, so ads and placeholders do not shift the server
        // offset. For example, 10 posts plus 2 ads send "10".
        fetchPosts(AppUtils.getSavedUser()?.uid ?: "0", posts.count { it is AllPostModel }.toString())
    }

    companion object {
        /**
         * Starting value for page, lastAdPosition and lastItemCount, and the requestCount that
         * starts each ad chain.
         */
        const val INITIAL_OFFSET = 0
    }
}
