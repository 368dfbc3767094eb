/*
 * Applies a server-side art effect to the image currently being edited in MainActivity and shows
 * the result in imageViewArt. On view creation it copies the edited bitmap, builds a preview whose
 * longer side is 960px, and stores a Base64 JPEG of a padded copy as the upload payload. It then
 * starts loading the effect list, the ads and the click handling. applyArtEffect opens a
 * non-cancelable dialog, posts the payload on the IO dispatcher, then on the main thread downloads
 * the returned file with Glide, crops its top rows and shows it. Reward callbacks record unlocks
 * for selectedIndex, and onStop hands FinalFragment's result back to the activity unless
 * isReturning is set.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.ralroLin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffect
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffectsData
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import app.ralrolin.callbacks.loadArtFiltersCoroutine
import app.ralrolin.callbacks.NativeAdLoadListener
import app.ralrolin.callbacks.RalroLinClickListener
import app.media.AppUtils
import app.media.BitmapTarget
import app.callbacks.BitmapCallback
import app.main.tasks.BaseFragment
import app.adapters.ArtAdapter
import ads.AdHelper
import network.ArtRequest
import databinding.FragmentPaintFiltersBinding
import databinding.DialogPaintFiltersBinding
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Implements RewardListener so that, once onViewCreated assigns rewardListener, BaseFragment's
 * reward callbacks reach onRewardResult and onAdClosed here.
 */
class RalroLinFragment : BaseFragment(), BaseFragment.RewardListener {

    companion object {
        /**
         * Passed to RalroLinClickListener as a position: 0 for the next card and DEFAULT_POSITION
         * + 1, that is 1, for the dialog close button.
         */
        const val DEFAULT_POSITION = 0
    }

    /**
     * Set in onCreateView and dereferenced with !! afterwards, so it is only usable between view
     * creation and view destruction.
     */
    var binding: FragmentPaintFiltersBinding? = null
    /**
     * The resized preview shown before any effect is applied.
     */
    var scaledBitmap: Bitmap? = null
    /**
     * A mutable copy of the activity's edited bitmap, so scaling here never touches the activity's
     * instance.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Holds the cropped effect output once a download succeeds.
     */
    var resultBitmap: Bitmap? = null
    /**
     * The upload payload. When it is null or empty, applyArtEffect resets state and leaves the
     * screen.
     */
    var imageBase64: String? = null

    /**
     * Read in onAdClosed at selectedIndex, so that index must be within this list's bounds.
     */
    var artEffects: ArrayList<ArtEffect>? = ArrayList()
    var adapter: ArtAdapter? = null
    var nativeAd: NativeAd? = null
    var dialog: Dialog? = null
    /**
     * artUrl is the request base. resultUrl is artUrl plus the folder key and is the prefix for
     * downloading the result file.
     */
    var artUrl: String? = null
    var resultUrl: String? = null

    // Whether the last art effect was applied
    var isApplied = false
    /**
     * When true, onStop skips handing the result to MainActivity and clears FinalFragment's
     * session state instead.
     */
    var isReturning = false

    // Current dialog binding (stored to access progress/result views)
    var dialogBinding: DialogPaintFiltersBinding? = null

    // Index of the selected effect, -1 if none
    var selectedIndex = -1

    /**
     * Show the result view in the dialog (hide progress, show result).
     */
    fun showResultView() {
        // Does nothing while no dialog has been inflated.
        dialogBinding?.let { binding ->
            if (binding.progressView == null || binding.resultView == null) return
            // The message is only replaced on failure, so on success the layout's own text stays.
            if (!isApplied) {
                binding.messageText?.setText(R.string.art_not_applied)
            }
            binding.progressView?.visibility = View.GONE
            binding.resultView?.visibility = View.VISIBLE
        }
    }

    /**
     * super.onStop runs on both paths. The early return only avoids calling it twice.
     */
    override fun onStop() {
        if (!isReturning) {
            val result = FinalFragment.resultBitmap
            if (result != null && !result.isRecycled) {
                // A mutable copy gives MainActivity its own bitmap, independent of the one
                // FinalFragment holds.
                val savedResult = result.copy(result.config, true)
                (requireActivity() as? MainActivity)?.setEditedBitmap(savedResult)
                super.onStop()
                return
            }
        }
        
        // Reached either when returning, or when no live result bitmap exists.
        if (isReturning) {
            FinalFragment.SessionState.clearState()
        }
        super.onStop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_paint_filters, container, false)
        binding = FragmentPaintFiltersBinding.bind(root)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("PaintEffectPage")

        val liveBitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)
        // A missing or invalid bitmap leaves the screen before any network or ad work starts.
        if (!AppUtils.isBitmapValid(liveBitmap)) {
            findNavController().popBackStack()
            return
        }

        // Fetch the art effect base URLs from remote config
        artUrl = AppUtils.getRemoteConfigString("art_url")
        // This is computed before artUrl is checked. When artUrl is empty, the toast is shown and
        // all remaining setup (payload, effect loading, ads, click listener) is skipped.
        resultUrl = artUrl + AppUtils.getRemoteConfigString("art_output_file_link_key_folder")

        if (artUrl.isNullOrEmpty()) {
            AppUtils.showToast(requireActivity(), getString(R.string.art_effect_down))
            return
        }

        // The copy keeps the original bitmap's config.
        sourceBitmap = liveBitmap?.copy(liveBitmap.config, true)
        if (sourceBitmap == null || sourceBitmap!!.isRecycled) {
            findNavController().popBackStack()
        } else {
            val width = sourceBitmap!!.width
            val height = sourceBitmap!!.height

            // Scale the preview so that its longer side is 960px
            val targetHeight = 960

            // Integer division truncates. For example, 1920x1080 gives (960, 1080*960/1920 = 540),
            // 1000x2000 gives (480, 960), and a square image takes the else branch, giving (960,
            // 960).
            val (scaledWidth, scaledHeight) = if (width > height) {
                Pair(targetHeight, (height * targetHeight) / width)
            } else {
                Pair((width * targetHeight) / height, targetHeight)
            }

            // The uploaded image gets an extra 30px strip at the top
            val sourceCopy = Bitmap.createScaledBitmap(sourceBitmap!!, scaledWidth, scaledHeight + 30, false)
                .copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(sourceCopy)

            // The padded copy is squeezed back to 960x540 for the preview. Drawing that preview at
            // y = 30 then covers rows 30 to 569 of sourceCopy, leaving the top 30 rows with the
            // stretched content.
            scaledBitmap = Bitmap.createScaledBitmap(sourceCopy, scaledWidth, scaledHeight + 0, false)
            binding!!.imageViewArt.setImageBitmap(scaledBitmap)
            canvas.drawBitmap(scaledBitmap!!, 0f, 30f, null)

            // Convert the resized bitmap to Base64 for the API call
            val baos = ByteArrayOutputStream()
            // Quality 100 JPEG. Base64.DEFAULT inserts line breaks into the encoded text.
            sourceCopy.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        }

        // Without a network only the effect loading is skipped. Ads, the reward listener and the
        // next button are still set up.
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
        } else {
            showProgress()
            lifecycleScope.launch { loadArtFiltersCoroutine(this@RalroLinFragment) }
        }

        loadRewardAd()
        // Registering this fragment routes reward callbacks to onRewardResult and onAdClosed.
        rewardListener = this

        // Guards requireActivity, which throws when the fragment is detached.
        if (isAdded) {
            AdHelper.loadBanner(requireActivity(), binding!!.linearBanner)
        }

        AppUtils.loadNativeAd(requireContext(), NativeAdLoadListener(this@RalroLinFragment))

        binding!!.cardViewNext.setOnClickListener(
            RalroLinClickListener(this@RalroLinFragment, DEFAULT_POSITION)
        )
    }

    /**
     * Returns a fresh list only when the response code is "1". A null client, a thrown exception
     * or any other code yields null.
     */
    suspend fun fetchArtEffects(): ArrayList<ArtEffect>? {
        val response: ArtEffectsData? = try {
            ApplicationClass.apiClient?.getArtEffects()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (response != null && response.responseCode == "1") {
            val list = ArrayList<ArtEffect>()
            for (effect in response.artEffects!!) {
                list.add(effect)
            }
            return list
        }
        return null
    }

    /**
     * The request code is not looked at; the unlock is recorded for selectedIndex. Index 0 is
     * recorded but its row is not refreshed.
     */
    override fun onRewardResult(requestCode: Int) {
        // Any exception is only logged, so a failed unlock record leaves the adapter untouched.
        try {
            // -1 means no effect has been chosen, so nothing is recorded.
            if (selectedIndex < 0) return
            AppUtils.addPaintFilterUnlock(selectedIndex)
            if (isAdded && adapter != null) {
                if ((selectedIndex).let { it > 0 })
                    adapter!!.notifyItemChanged(selectedIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdClosed() {
        // Applies the effect only when the fragment is attached, the selected index is recorded as
        // unlocked and the effect list is non-empty.
        if (!isAdded || !AppUtils.isArtUnlocked(selectedIndex) || artEffects.isNullOrEmpty()) return
        applyArtEffect(artEffects!![selectedIndex].artValue!!)
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun applyArtEffect(artValue: String) {
        // An empty payload occurs when setup returned early, for example when no art URL was
        // configured.
        if (imageBase64.isNullOrEmpty()) {
            BaseFragment.resetState(this)
            findNavController().popBackStack()
            return
        }

        // Show dialog with progress state
        try {
            // If context is not an Activity, the exception below skips the dialog, but the request
            // further down is still sent.
            dialogBinding = DialogPaintFiltersBinding.inflate((context as Activity).layoutInflater)
            dialog = Dialog(requireActivity())
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.setCancelable(false)
            dialog?.setContentView(dialogBinding!!.root)

            // Shows the native ad if NativeAdLoadListener has stored one. Otherwise the loading
            // placeholder is shown.
            if (nativeAd != null) {
                AppUtils.showNativeAd(requireActivity(), dialogBinding?.adContainer, nativeAd!!)
                dialogBinding?.loadingView?.visibility = View.GONE
                dialogBinding?.adContainer?.visibility = View.VISIBLE
            } else {
                dialogBinding?.loadingView?.visibility = View.VISIBLE
                dialogBinding?.adContainer?.visibility = View.GONE
            }

            dialogBinding?.closeButton?.setOnClickListener(
                RalroLinClickListener(this@RalroLinFragment, DEFAULT_POSITION + 1)
            )

            val colorDrawable = ColorDrawable(Color.WHITE)
            // Screens smaller than SCREENLAYOUT_SIZE_LARGE get a 50px inset on every side, and
            // large or bigger screens get 100px.
            val margin = if ((requireActivity().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
                50
            } else {
                100
            }
            val insetDrawable = InsetDrawable(colorDrawable, margin)
            // This replaces the transparent background set above with a white card inset from the
            // window edges.
            dialog?.window!!.setBackgroundDrawable(insetDrawable)
            dialog?.show()

            // The width is set after show(), so the dialog spans the window width with content
            // height.
            dialog?.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val artList = ArrayList<ArtModel>()
        // Any failure reading the upload file-name key leaves the name empty, and the request is
        // still sent.
        val responseFileName: String = try {
            ApplicationClass.remoteConfig?.getString("art_file_to_upload_key")!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            ""
        }
        artList.add(ArtModel(responseFileName, imageBase64!!))

        // Launched in lifecycleScope, so the request and UI update are cancelled if the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            var jsonResponse: String? = ""
            withContext(Dispatchers.IO) {
                try {
                    // A new client is built per request, with 45-second connect, write and read
                    // timeouts.
                    val client = OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .writeTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(45, TimeUnit.SECONDS)
                        .build()

                    var urlParameter = ""
                    try {
                        urlParameter = ApplicationClass.remoteConfig?.getString("art_url_key")!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }

                    // The endpoint is the plain concatenation artUrl + effect value + the key read
                    // just above. A null result leaves jsonResponse empty.
                    val jsonObject = ArtRequest.send(artUrl + artValue + urlParameter, artList)
                    if (jsonObject != null) {
                        // This shadows the outer urlParameter and holds the JSON field name for
                        // the output file. optString yields an empty string when the field is
                        // missing, which the main-thread check treats as failure.
                        var urlParameter = ""
                        try {
                            urlParameter = ApplicationClass.remoteConfig?.getString("art_output_file_link_key")!!
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                        jsonResponse = jsonObject.optString(urlParameter)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // This marker routes the failure to the error branch. Any returned name
                    // containing "error" is also treated as a failure.
                    jsonResponse = "error"
                }
            }

            withContext(Dispatchers.Main) {
                if (!jsonResponse.isNullOrEmpty() && !jsonResponse!!.contains("error")) {
                    try {
                        val activity = requireActivity()
                        // The download URL is resultUrl with the returned file name appended.
                        val finalUrl = resultUrl + jsonResponse
                        val bitmapCallback = object : BitmapCallback {
                            override fun onBitmapLoaded(bitmap: Bitmap?) {
                                if (bitmap != null && !bitmap.isRecycled) {
                                    try {
                                        // Mark that the result has been applied
                                        isApplied = true

                                        val tempBitmap = bitmap.copy(bitmap.config, true)!!
                                        // Drops the top 32 rows, so a returned 960x570 image
                                        // becomes 960x538.
                                        val croppedBitmap = Bitmap.createBitmap(
                                            tempBitmap,
                                            0,
                                            32,
                                            tempBitmap.width,
                                            tempBitmap.height - 32
                                        )
                                        binding!!.imageViewArt.setImageBitmap(croppedBitmap)
                                        resultBitmap = null
                                        resultBitmap = croppedBitmap
                                        // Dismisses the dialog first, then updates its views via
                                        // dialogBinding.
                                        dismissDialog()
                                        showResultView()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        dismissDialog()
                                        // Silent failure - no error toast
                                    } catch (e: OutOfMemoryError) {
                                        e.printStackTrace()
                                        dismissDialog()
                                        // Silent failure - no error toast
                                    }
                                } else {
                                    // Bitmap load returned null - silent failure
                                    isApplied = false
                                    showResultView()
                                }
                            }
                        }
                        try {
                            Glide.with(activity as Context)
                                .asBitmap()
                                .load(finalUrl)
                                .into(BitmapTarget(bitmapCallback))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A synchronous Glide failure is fed through the same null path as an
                            // empty download.
                            bitmapCallback.onBitmapLoaded(null)
                        }
                    } catch (e: Exception) {
                        // A failure here, such as requireActivity on a detached fragment, also
                        // lands in the not-applied state.
                        isApplied = false
                        AppUtils.showToast(requireActivity(), getString(R.string.art_not_applied))
                        // Show result (without applied) and allow close
                        showResultView()
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        AppUtils.showToast(requireActivity(), getString(R.string.art_not_applied))
                        isApplied = false
                        showResultView()
                        e.printStackTrace()
                    }
                } else {
                    // Error case - show result with warning and allow close
                    isApplied = false
                    // An empty or error response shows a generic toast, and the dialog switches to
                    // its result view with the not-applied message.
                    AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
                    showResultView()
                }
            }
        }
    }
}
