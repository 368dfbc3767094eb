/*
 * Builds the photo-source selection screen. It binds the layout by hand, shows an auto-scrolling
 * slider of app images, and shows an optional grid of promoted apps, both read as JSON from remote
 * config. The camera and gallery cards get click listeners. A native ad loads at view creation if
 * MainActivity.canRequestAds is set, and again on each PRIVATE_STATUS broadcast while
 * AppState.status is nonzero. The crop launcher is created with the fragment, and
 * CropPermissionCallback launches it once permission is granted.
 */
package app.post

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapters.AppMarketingAdapter
import app.adapters.AppSliderAdapter
import app.callbacks.CropResultListener
import app.main.tasks.BaseFragment
import app.media.AppUtils.getRemoteConfigString
import app.media.AppUtils.isLargeScreen
import app.media.AppUtils.loadNativeAd
import app.media.AppUtils.logFirebaseEvent
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.card.MaterialCardView
import com.google.gson.GsonBuilder
import com.callavex.cropper.CropImageContract
import com.callavex.cropper.CropImageContractOptions
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AppImageModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.utils.slider.AutoScrollViewPager
import com.callavex.twin.couple.photo.suit.editor.montage.utils.views.GridAutoFitLayoutManager
import databinding.SelectionBinding
import state.AppState

class SelectionFragment : BaseFragment() {
    /**
     * Set only in onCreateView after every view is found. Later methods and NativeAdLoadCallback
     * dereference it with !!, so they must run after that.
     */
    var binding: SelectionBinding? = null
    /**
     * Written by NativeAdLoadCallback with the most recent load result.
     */
    var nativeAd: NativeAd? = null
    /**
     * Registered as a field initializer because the result API requires registration before the
     * fragment is created. Results go to DelegatingCallbacks.
     */
    val cropLauncher: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(CropImageContract(), DelegatingCallbacks(this, 1))
    /**
     * Holds the exact instance registered in onCreateView, so onDestroyView can unregister that
     * same object.
     */
    var statusReceiver: AppStatusReceiver? = null

    /**
     * Declared inner so it can reach the enclosing fragment's context, activity and
     * this@SelectionFragment.
     */
    inner class AppStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The shared flag is set before the status check. As a result, later onCreateView
            // calls load ads even when this broadcast itself loads nothing.
            MainActivity.canRequestAds = true
            if (AppState.status != 0) {
                requireActivity().runOnUiThread {
                    loadNativeAd(requireContext(), NativeAdLoadCallback(this@SelectionFragment))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
        View {
        val view = inflater.inflate(R.layout.fragment_selection, container, false)
        // Bind the layout's views, reporting the first one that is missing
        var missingId = R.id.cardViewCamera
        val cardViewCamera = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewCamera)
        if (cardViewCamera != null) {
            missingId = R.id.cardViewGallery
            val cardViewGallery = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewGallery)
            if (cardViewGallery != null) {
                missingId = R.id.frameAd
                val frameAd = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameAd)
                if (frameAd != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        // The layout root is cast to ScrollView and passed twice, as the binding
                        // root and as its scroll view. The cast throws if the root is any other
                        // view type.
                        val scrollView = view as ScrollView
                        missingId = R.id.textView
                        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
                        if (textView != null) {
                            missingId = R.id.viewPager
                            val viewPager = ViewBindings.findChildViewById<AutoScrollViewPager>(view, R.id.viewPager)
                            if (viewPager != null) {
                                binding = SelectionBinding(
                                    scrollView, cardViewCamera, cardViewGallery, frameAd,
                                    recyclerView, scrollView, textView, viewPager
                                )
                                statusReceiver = AppStatusReceiver()
                                // Registered on every view creation and unregistered in
                                // onDestroyView, so the two must stay paired.
                                // The broadcast is the app's own, so the receiver is not exported (required
                                // from Android 14 on); before Android 13 only senders holding the app's
                                // signature permission reach it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireActivity()
                                    .registerReceiver(statusReceiver, IntentFilter("PRIVATE_STATUS"), Context.RECEIVER_NOT_EXPORTED)
                                else requireActivity().registerReceiver(statusReceiver, IntentFilter("PRIVATE_STATUS"),
                                    requireContext().packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
                                // Loads immediately when ads are allowed. Otherwise only a later
                                // status broadcast can start the load.
                                if (MainActivity.canRequestAds) loadNativeAd(requireContext(), NativeAdLoadCallback(this))
                                return binding!!.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration made in onCreateView. The null check covers a fragment whose
        // receiver was never created.
        statusReceiver?.let {
            requireActivity().unregisterReceiver(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logFirebaseEvent("SelectionPage")
        binding!!.root.isNestedScrollingEnabled = true
        // Show app images
        var appImages = ArrayList<AppImageModel>()
        // The value is expected to be a JSON array of AppImageModel. When it is empty, the slider
        // gets an empty list.
        val appImageJson = getRemoteConfigString("app_image")
        if (appImageJson.isNotEmpty()) {
            // Gson fills an array, which is then copied into the ArrayList the adapter takes.
            val images = GsonBuilder().create().fromJson(appImageJson, Array<AppImageModel>::class.java)
            appImages = ArrayList(images.toList())
        }
        binding!!.viewPager.adapter = AppSliderAdapter(requireContext(), appImages)
        binding!!.viewPager.setPageMargin(30)
        // This 3000 is read back below as scrollInterval and used as the delay in milliseconds
        // between slides.
        binding!!.viewPager.setInterval(3000L)
        binding!!.viewPager.setScrollDurationFactor(6.0)
        binding!!.viewPager.setDirection(AutoScrollViewPager.Direction.LEFT)
        binding!!.viewPager.setCycle(true)
        binding!!.viewPager.setBorderAnimation(true)
        binding!!.viewPager.setSlideBorderMode(AutoScrollViewPager.SlideBorderMode.TO_PARENT)
        // Start auto scrolling
        val autoScrollPager = binding!!.viewPager
        autoScrollPager.autoScrollEnabled = true
        val scrollInterval = autoScrollPager.scrollInterval
        val scrollHandler = autoScrollPager.scrollHandler
        // Clears any pending tick with what=0 before posting a new one. Without this, recreating
        // the view would leave two timers driving the same handler. The first slide change comes
        // 3000 ms after this call.
        scrollHandler.removeMessages(0)
        scrollHandler.sendEmptyMessageDelayed(0, scrollInterval)

        val marketingStatus = getRemoteConfigString("app_marketing_status")
        // The grid and its heading show only when the value is exactly "on". Any other value,
        // including empty, hides both views.
        if (marketingStatus.isNotEmpty() && marketingStatus == "on") {
            var marketingApps = ArrayList<AppImageModel>()
            val marketingJson = getRemoteConfigString("app_marketing")
            if (marketingJson.isNotEmpty()) {
                val apps = GsonBuilder().create().fromJson(marketingJson, Array<AppImageModel>::class.java)
                marketingApps = ArrayList(apps.toList())
            }
            val adapter = AppMarketingAdapter(requireContext(), marketingApps)
            // Cell width is 120 dp on large screens and 80 dp otherwise, converted to pixels with
            // the display density. For example, at density 2.0, 80 dp becomes 160 px.
            binding!!.recyclerView.layoutManager =
                GridAutoFitLayoutManager(requireContext(), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (isLargeScreen(requireActivity())) 120f else 80f,
                    resources.displayMetrics
                ).toInt())
            binding!!.recyclerView.adapter = adapter
            // Nested scrolling is off, so the grid moves with the outer ScrollView instead of
            // scrolling on its own.
            binding!!.recyclerView.isNestedScrollingEnabled = false
        } else {
            binding!!.textView.visibility = View.GONE
            binding!!.recyclerView.visibility = View.GONE
        }

        // Init view onClick listener
        binding!!.cardViewCamera.setOnClickListener(ButtonClickListener(this, 0))
        // Both cards share ButtonClickListener and differ only by the index: 0 for the camera
        // card, 1 for the gallery card.
        binding!!.cardViewGallery.setOnClickListener(ButtonClickListener(this, 1))
    }

    companion object {
        /**
         * Exposed to Java as a plain static field. It is shared by every instance of this fragment
         * and outlives any single one.
         */
        @JvmField
        var cropResultListener: CropResultListener? = null
    }
}
