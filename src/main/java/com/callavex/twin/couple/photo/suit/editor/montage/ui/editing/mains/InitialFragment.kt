/*
 * Runs the first editing screen, where a female photo and a male photo are placed over a chosen
 * suit image and background image and can then be erased, cropped or moved. onCreateView builds
 * the view binding by hand. onViewCreated checks the path argument, loads the starting bitmap off
 * the main thread, and has refreshPreviews attach the menu click listeners. Each click goes
 * through onClick to onMenuSelected, which opens the crop screen, the eraser flow, or the suit or
 * background strip. The companion fields currentTarget and previousTarget are shared across
 * instances and decide which preview view gets a TransformTouchListener. Rewarded-ad results come
 * back through onRewardResult and onAdClosed, matched by request code.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewbinding.ViewBindings

import app.adapters.SuitAdapter
import ads.AdHelper
import app.main.tasks.BaseFragment
import app.callbacks.BitmapCallback
import app.callbacks.IntCallback
import app.callbacks.ResultCallback
import config.CropDefaults
import databinding.DialogLoadingEraserBinding
import databinding.FragmentInitialBinding
import app.editor.initial.ErrorDialogCoroutine
import app.editor.initial.EraserUploadLauncher
import app.editor.initial.InitialClickHandler
import app.editor.initial.InitialLoader
import app.editor.initial.NavigateListener
import app.editor.initial.RefreshListener
import app.editor.initial.ResetCoroutine
import prefs.Prefs
import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.TransformTouchListener
import app.media.AnimationCallback
import app.media.AppUtils
import app.media.BitmapTarget

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.callavex.cropper.CropImageContract
import com.callavex.cropper.CropImageContractOptions
import com.callavex.cropper.CropImageOptions
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

import dialogs.GenderSheet

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapters.SliderOrNoneClickListener

class InitialFragment : BaseFragment(), View.OnClickListener, BaseFragment.RewardListener {

    private val tag = "InitialFragment"
    /**
     * Gives helpers outside this class read-only access to the private log tag.
     */
    val logTag get() = tag
    /**
     * onCreateView sets this field. binding unwraps it with !!, so reading binding before
     * onCreateView throws a NullPointerException.
     */
    var _binding: FragmentInitialBinding? = null
    val binding: FragmentInitialBinding get() = _binding!!
    /**
     * These are the working bitmaps for each person. In onViewCreated, femaleBitmapBackup takes
     * the bitmap that was current before femaleBitmap was replaced by a mutable copy.
     */
    var femaleBitmap: Bitmap? = null
    var femaleBitmapBackup: Bitmap? = null
    var maleBitmap: Bitmap? = null
    var maleBitmapBackup: Bitmap? = null
    /**
     * showItemPicker hands the Items lists to SuitAdapter. loadSuitAt and loadBackgroundAt read
     * the Paths lists by position.
     */
    var suitItems = ArrayList<String>()
    var backgroundItems = ArrayList<String>()
    var suitPaths = ArrayList<String>()
    var backgroundPaths = ArrayList<String>()
    var adapter: SuitAdapter? = null
    var imagePath: String? = null
    /**
     * loadSuitAt and loadBackgroundAt set these indices when they accept an index. backgroundIndex
     * stays -1 until a background is loaded, and onDestroy sets both back to -1.
     */
    var suitIndex = 0
    var backgroundIndex = -1

    /**
     * A value of 1 runs the auto-eraser upload and 2 opens the manual eraser screen.
     * onMenuSelected sets it, and showEraserTypeDialog may change 1 to 2.
     */
    var isBackgroundCrop = false
    var autoEraseMode = 0

    /**
     * These are the action codes passed to onMenuSelected. The suit and background strips use the
     * plain values 7 and 8 instead of named constants.
     */
    private val MENU_ZOOM = 19
    private val MENU_AUTO_ERASER = 20
    val MENU_ERASER = 21
    private val MENU_FEMALE = 22
    private val MENU_MALE = 23

    /**
     * The launcher is registered while the fragment is being constructed, because
     * registerForActivityResult must run before the fragment is created. Crop results go to
     * InitialCropCallback with the value 26.
     */
    val cropLauncher: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(CropImageContract(), InitialCropCallback(this, 26))

    /**
     * Holds the request code of the last reward result, so onAdClosed can tell which flow to
     * resume. It is -1 when nothing is pending.
     */
    var pendingRequestCode = -1
    /**
     * Created and shown by the auto-eraser branch of showEraserTypeDialog while the upload runs.
     */
    var loadingDialog: Dialog? = null

    var eraseCancelled = false

    /**
     * These fields belong to the class, not to one instance, so they outlive a single fragment.
     * onDestroy clears the erased bitmaps, and onCreate resets currentTarget.
     */
    companion object {
        /** Erased result shown in place of the female picture. */
        var erasedFemaleBitmap: Bitmap? = null
        /** Erased result shown in place of the male picture. */
        var erasedMaleBitmap: Bitmap? = null

        /**
         * Shared background preview. showBackgroundPreview(false) recycles it and sets it to null.
         */
        var backgroundPreviewBitmap: Bitmap? = null

        /** Target that moves on touch; 0 while a suit or background strip is open. */
        var currentTarget: Int = 1
        /**
         * Keeps the last non-zero target while a strip sets currentTarget to 0. MENU_ZOOM restores
         * it.
         */
        var previousTarget: Int = 0
    }

    /**
     * Target codes held in currentTarget. The value 0 means no view responds to touch.
     */
    val TARGET_FEMALE = 1
    val TARGET_MALE = 2
    private val TARGET_SUIT = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // currentTarget is a companion field and may still hold the previous instance's value, so
        // each new fragment starts on the female view.
        currentTarget = TARGET_FEMALE
    }

    override fun onDestroy() {
        super.onDestroy()

        (requireActivity() as? MainActivity)?.setEditedBitmap(null)
        erasedFemaleBitmap = null
        erasedMaleBitmap = null
        pendingRequestCode = -1
        backgroundIndex = -1
        suitIndex = -1
        (requireActivity() as? MainActivity)?.recycleBitmaps()
    }

    /** Finds a required child view or fails with the missing view's resource name. */
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    // onCreateView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching to the container. Each lookup below goes through
        // requireChildView, so a layout that lacks any id fails here with that id's resource name.
        val view = inflater.inflate(R.layout.fragment_initial, container, false)
        val cardViewFemale = view.requireChildView<MaterialCardView>(R.id.cardViewFemale)
        val cardViewMale = view.requireChildView<MaterialCardView>(R.id.cardViewMale)
        val cardViewNext = view.requireChildView<MaterialCardView>(R.id.cardViewNext)
        // The layout root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        val root = view as ConstraintLayout
        val imageViewAutoEraser = view.requireChildView<ImageView>(R.id.imageViewAutoEraser)
        val imageViewBackground = view.requireChildView<ImageView>(R.id.imageViewBackground)
        val imageViewBackgroundMain = view.requireChildView<ImageView>(R.id.imageViewBackgroundMain)
        val imageViewEraser = view.requireChildView<ImageView>(R.id.imageViewEraser)
        val imageViewFemale = view.requireChildView<ImageView>(R.id.imageViewFemale)
        val imageViewFemaleMain = view.requireChildView<ImageView>(R.id.imageViewFemaleMain)
        val imageViewMale = view.requireChildView<ImageView>(R.id.imageViewMale)
        val imageViewMaleMain = view.requireChildView<ImageView>(R.id.imageViewMaleMain)
        // These lookups keep only the presence check. The binding has no slot for these views, so
        // their results are discarded.
        view.requireChildView<ImageView>(R.id.imageViewNone)
        view.requireChildView<ImageView>(R.id.imageViewPick)
        val imageViewSuitBottom = view.requireChildView<ImageView>(R.id.imageViewSuitBottom)
        val imageViewSuitMain = view.requireChildView<ImageView>(R.id.imageViewSuitMain)
        val imageViewZoom = view.requireChildView<ImageView>(R.id.imageViewZoom)
        val linearAutoEraser = view.requireChildView<LinearLayout>(R.id.linearAutoEraser)
        val linearBackground = view.requireChildView<LinearLayout>(R.id.linearBackground)
        val linearBanner = view.requireChildView<LinearLayout>(R.id.linearBanner)
        view.requireChildView<RelativeLayout>(R.id.linearBottom)
        val linearEraser = view.requireChildView<LinearLayout>(R.id.linearEraser)
        val linearRecycler = view.requireChildView<LinearLayout>(R.id.linearRecycler)
        val linearSuitBottom = view.requireChildView<LinearLayout>(R.id.linearSuitBottom)
        val linearZoom = view.requireChildView<LinearLayout>(R.id.linearZoom)
        val recyclerViewSuitBack = view.requireChildView<RecyclerView>(R.id.recyclerViewSuitBack)
        val relativeAll = view.requireChildView<RelativeLayout>(R.id.relativeAll)
        val relativeNone = view.requireChildView<RelativeLayout>(R.id.relativeNone)
        val relativePick = view.requireChildView<RelativeLayout>(R.id.relativePick)
        val textViewAutoEraser = view.requireChildView<TextView>(R.id.textViewAutoEraser)
        val textViewBackground = view.requireChildView<TextView>(R.id.textViewBackground)
        val textViewEraser = view.requireChildView<TextView>(R.id.textViewEraser)
        view.requireChildView<TextView>(R.id.textViewNone)
        view.requireChildView<TextView>(R.id.textViewPick)
        val textViewSuitBottom = view.requireChildView<TextView>(R.id.textViewSuitBottom)
        val textViewZoom = view.requireChildView<TextView>(R.id.textViewZoom)
        // The arguments must follow the order of FragmentInitialBinding's constructor parameters,
        // because views of the same type would otherwise be bound to the wrong fields.
        _binding = FragmentInitialBinding(
            root, cardViewFemale, cardViewMale, cardViewNext, imageViewAutoEraser, imageViewBackground,
            imageViewBackgroundMain, imageViewEraser, imageViewFemale, imageViewFemaleMain, imageViewMale,
            imageViewMaleMain, imageViewSuitBottom, imageViewSuitMain, imageViewZoom, linearAutoEraser,
            linearBackground, linearBanner, linearEraser, linearRecycler, linearSuitBottom, linearZoom,
            recyclerViewSuitBack, relativeAll, relativeNone, relativePick, textViewAutoEraser,
            textViewBackground, textViewEraser, textViewSuitBottom, textViewZoom
        )
        return binding.root
    }

    override fun onAdClosed() {
        // For request code 1987, the pending code is cleared first so a second close does nothing.
        // The auto-eraser click is then replayed, but only while the fragment is still added.
        if (pendingRequestCode == 1987) {
            pendingRequestCode = -1
            if (!isAdded) return
            binding.linearAutoEraser.performClick()
        }
    }

    override fun onRewardResult(requestCode: Int) {
        // The code is stored before branching, so a later onAdClosed can read which reward was
        // earned.
        pendingRequestCode = requestCode

        if (requestCode == 1988) {
            try {
                if (adapter != null) {
                    // selectedPosition!! throws if the adapter holds null, and the catch below
                    // swallows that. A negative index, which clearSelection sets, means no tile is
                    // picked, and the method returns.
                    val index = adapter!!.selectedPosition!!
                    if (index < 0) return

                    // Unlock + refresh only selected item
                    AppUtils.addSuitUnlock(index)
                    // Only the picked tile is redrawn, so its locked state updates without
                    // rebinding the whole strip.
                    if (isAdded && adapter != null) { adapter!!.notifyItemChanged(index) }

                    // If now got unlocked, apply suit
                    if (AppUtils.isSuitUnlocked(index)) {
                        loadSuitAt(index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (requestCode == 1987) {
            // Writes 0 to eraserCountPref, which brings the stored count back under
            // auto_erase_ad_count in onMenuSelected. Like every read and write of this preference
            // here, it is skipped when serviceHelper is null.
            if (ApplicationClass.serviceHelper != null) Prefs.put("type_int", "eraserCountPref", 0)
        }
    }

    // onViewCreated
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("FirstEditPage")

        // The banner goes into linearBanner before the path is checked, so it is requested even
        // when the screen pops back right away.
        AdHelper.loadBanner(requireActivity(), binding.linearBanner)

        imagePath = arguments?.getString("filePath")
        // A missing or empty filePath shows a toast and pops this screen before any loading,
        // reward setup or listener wiring.
        if (imagePath.isNullOrEmpty()) {
            AppUtils.showToast(requireContext(), getString(R.string.invalid_image_select_again))
            findNavController().popBackStack()
            return
        }

        // Hides the strip and clears any picked tile. adapter?. allows for the adapter not
        // existing yet.
        clearSelection()

        lifecycleScope.launch {
            // resolveBitmapTask runs on the IO dispatcher. A null or recycled result falls back to
            // Glide, which loads the path and delivers the bitmap to BitmapSelectCallback. If
            // Glide throws while the request is being set up, the callback gets null instead.
            val bitmap: Bitmap? = withContext(Dispatchers.IO) { resolveBitmapTask() }
            if (bitmap == null || bitmap.isRecycled) {
                val context = requireContext()
                val path = imagePath!!
                val listener: BitmapCallback = BitmapSelectCallback(this@InitialFragment)
                try {
                    Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .into(BitmapTarget(listener))
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener.onBitmapLoaded(null)
                }
            } else {
                try {
                    // The backup keeps the current bitmap and femaleBitmap becomes a mutable copy.
                    // If the copy throws or runs out of memory, the backup is already set and
                    // femaleBitmap is left unchanged.
                    val current = femaleBitmap
                    femaleBitmapBackup = current
                    femaleBitmap = current?.copy(current.config, true)
                } catch (ignored: Exception) {
                } catch (ignored: OutOfMemoryError) {
                }
                // Besides showing the bitmaps, this attaches the menu click listeners.
                refreshPreviews()
            }
        }

        loadRewardAd()

        // Registering as rewardListener routes reward callbacks to onRewardResult and onAdClosed.
        // InitialLoader runs in the lifecycle scope, so it is cancelled together with the
        // fragment.
        rewardListener = this
        lifecycleScope.launch { InitialLoader(this@InitialFragment).load() }
        AdHelper.loadInterstitial(requireActivity())
    }

    /**
     * Decode the eraser result and store it for the current target, then count the auto erase use.
     */
    suspend fun applyEraserResult(result: String?) {
        // A null or empty result shows the error dialog on the main thread and returns. No bitmap
        // or counter changes.
        if (result.isNullOrEmpty()) {
            withContext(Dispatchers.Main) { ErrorDialogCoroutine(this@InitialFragment).run() }
            return
        }
        // A malformed Base64 string makes decode throw, which leaves before any bitmap changes.
        // decodeByteArray returns null for undecodable bytes. In that case the bitmaps stay as
        // they are, but the reset still runs and the use is still counted.
        val bytes = Base64.decode(result, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        if (bitmap != null) {
            // Both erased overlays are recycled, whatever the target, so each preview falls back
            // to its base bitmap. The decoded result then becomes the base bitmap of the current
            // target.
            if (erasedFemaleBitmap != null && !erasedFemaleBitmap!!.isRecycled) {
                erasedFemaleBitmap?.recycle()
                erasedFemaleBitmap = null
            }
            if (erasedMaleBitmap != null && !erasedMaleBitmap!!.isRecycled) {
                erasedMaleBitmap?.recycle()
                erasedMaleBitmap = null
            }
            // When currentTarget is 3 or 0, the decoded result is stored nowhere.
            if (currentTarget == TARGET_FEMALE) {
                if (femaleBitmap != null && !femaleBitmap!!.isRecycled) {
                    femaleBitmap?.recycle()
                    femaleBitmap = null
                }
                // A mutable copy is kept in place of the decoded bitmap itself. The same happens
                // for the male branch.
                femaleBitmap = bitmap.copy(bitmap.config, true)
            } else if (currentTarget == TARGET_MALE) {
                if (maleBitmap != null && !maleBitmap!!.isRecycled) {
                    maleBitmap?.recycle()
                    maleBitmap = null
                }
                maleBitmap = bitmap.copy(bitmap.config, true)
            }
        }
        // The reset runs on the main thread after the bitmaps have been swapped, so it sees the
        // new state.
        withContext(Dispatchers.Main) { ResetCoroutine(this@InitialFragment).run() }

        // The stored count is read with a default of 0 and written back one higher, so a stored 4
        // becomes 5. If the cast fails, count stays 0 and 1 is written.
        var count = 0
        try {
            val stored = (if (ApplicationClass.serviceHelper != null)
                Prefs.get("type_int", "eraserCountPref", 0) else null) as Int?
            if (stored != null) count = stored
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (ApplicationClass.serviceHelper != null) Prefs.put("type_int", "eraserCountPref", count + 1)
    }

    /**
     * Refresh the preview ImageViews from current bitmap state and attach click listeners.
     */
    fun refreshPreviews() {

        // An erased overlay is shown when present and not recycled. Otherwise the base bitmap is
        // shown: with erasedFemaleBitmap recycled, femaleBitmap appears.
        binding.imageViewFemaleMain.setImageBitmap(if (erasedFemaleBitmap == null || erasedFemaleBitmap!!.isRecycled) femaleBitmap else erasedFemaleBitmap)
        binding.imageViewMaleMain.setImageBitmap(if (erasedMaleBitmap == null || erasedMaleBitmap!!.isRecycled) maleBitmap else erasedMaleBitmap)
        updateTargetColors()
        // Running this again just replaces each listener with this same fragment, so repeated
        // refreshes do not stack handlers.
        binding.linearZoom.setOnClickListener(this@InitialFragment)
        binding.cardViewFemale.setOnClickListener(this@InitialFragment)
        binding.cardViewMale.setOnClickListener(this@InitialFragment)
        binding.linearAutoEraser.setOnClickListener(this@InitialFragment)
        binding.linearEraser.setOnClickListener(this@InitialFragment)
        binding.linearSuitBottom.setOnClickListener(this@InitialFragment)
        binding.linearBackground.setOnClickListener(this@InitialFragment)
        binding.cardViewNext.setOnClickListener(this@InitialFragment)
    }

    /** Load the background at [index] into the main background view. */
    fun loadBackgroundAt(index: Int) {
        // The index must lie in 0 until size, so with 5 paths, index 5 is ignored. An empty list
        // or an out-of-range index does nothing, not even call hideProgress.
        if (backgroundPaths.isNotEmpty() && index < backgroundPaths.size && index >= 0) {
            try {
                backgroundIndex = index
                // RefreshListener calls back once loading ends. hideProgress also runs right after
                // the load is started, before that callback arrives.
                AppUtils.loadImage(
                    requireContext(),
                    backgroundPaths[index],
                    binding.imageViewBackgroundMain,
                    R.drawable.no_image_available,
                    callback = RefreshListener(this)
                )
                binding.imageViewBackgroundMain.visibility = View.VISIBLE
                hideProgress()
            } catch (e: Exception) {
                e.printStackTrace()
                hideProgress()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                hideProgress()
            }
        }
    }

    /**
     * Ask which person to erase, then either run the auto eraser or open the eraser screen.
     */
    fun showEraserTypeDialog() {

        // The sheet reports 0 to cancel, 1 for male and 2 for female. Each person choice requires
        // that person's base bitmap. A missing one shows a toast and resets the controls.
        val callback = object : IntCallback {
            override fun onSelected(position: Int) {
                if (position == 0) {
                    resetControlColors()
                    return
                }
                if (position == 1 && maleBitmap == null) {
                    AppUtils.showToast(requireActivity(), getString(R.string.please_add_male))
                    resetControlColors()
                    return
                } else if (position == 2 && femaleBitmap == null) {
                    AppUtils.showToast(requireActivity(), getString(R.string.please_add_female))
                    resetControlColors()
                    return
                }

                // Any position other than 1 selects the female target.
                currentTarget = if (position == 1) TARGET_MALE else TARGET_FEMALE
                var autoEraser: String? = ""
                try {
                    // When remoteConfig is null, an exception is thrown on purpose so control
                    // reaches the catch. autoEraser then keeps its empty default.
                    autoEraser = if (ApplicationClass.remoteConfig != null) {
                        ApplicationClass.remoteConfig!!.getString("auto_erase_working")
                    } else throw NullPointerException()
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }

                // The auto path needs both conditions. A flag of "true" with mode 1 stays 1, while
                // a flag of "false", or mode 2, gives 2, the manual eraser.
                autoEraseMode = if (autoEraser == "true" && autoEraseMode == 1) 1 else 2

                // The erased overlay is preferred over the base bitmap. A null or recycled source
                // shows a message and stops without resetting the control colors.
                var source: Bitmap? = null
                if (currentTarget == TARGET_FEMALE) {
                    source = if (erasedFemaleBitmap == null || erasedFemaleBitmap!!.isRecycled) femaleBitmap else erasedFemaleBitmap
                } else if (currentTarget == TARGET_MALE) {
                    source = if (erasedMaleBitmap == null || erasedMaleBitmap!!.isRecycled) maleBitmap else erasedMaleBitmap
                }
                if (source == null || source.isRecycled) {
                    showMessage(getString(R.string.invalid_image_select_again))
                    return
                }

                (requireActivity() as? MainActivity)?.setEditedBitmap(source)

                if (autoEraseMode == 1) {
                    // The upload works on a mutable copy of the base bitmap, not the erased
                    // overlay, held in a box that is passed to EraserUploadLauncher. A failed copy
                    // leaves the box empty, which leads to the invalid-image message.
                    val sourceBitmap = Ref.ObjectRef<Bitmap?>()
                    try {
                        sourceBitmap.element = if (currentTarget == TARGET_FEMALE) femaleBitmap?.let { it.copy(it.config, true) }
                        else if (currentTarget == TARGET_MALE) maleBitmap?.let { it.copy(it.config, true) }
                        else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.localizedMessage
                    }

                    val finalSourceBitmap: Bitmap? = sourceBitmap.element
                    if (finalSourceBitmap == null || finalSourceBitmap.isRecycled) {
                        showMessage(getString(R.string.invalid_image))
                        return
                    }

                    // Assumes the fragment's context is an Activity. The dialog binding is built
                    // by hand from required views, the same way as in onCreateView.
                    val dialogView = (context as Activity).layoutInflater.inflate(R.layout.dialog_loading_eraser, null, false)
                    dialogView.requireChildView<MaterialCardView>(R.id.cardView)
                    val dialogImageView = dialogView.requireChildView<AppCompatImageView>(R.id.imageView)
                    val dialogCloseView = dialogView.requireChildView<ImageView>(R.id.imageViewClose)
                    dialogView.requireChildView<TextView>(R.id.textView)
                    val dialogBinding = DialogLoadingEraserBinding(dialogView as RelativeLayout, dialogImageView, dialogCloseView)

                    // The dialog cannot be cancelled, so the close icon, handled by
                    // InitialClickHandler with 1, is the way out offered on screen.
                    loadingDialog = Dialog(requireActivity())
                    loadingDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    loadingDialog?.setContentView(dialogBinding.root)
                    loadingDialog?.setCancelable(false)
                    dialogBinding.imageViewClose.setOnClickListener(InitialClickHandler(1, this@InitialFragment))

                    // create can return null. Then no callback is registered and the image view
                    // keeps its layout drawable.
                    val animation = AnimatedVectorDrawableCompat.create(requireActivity(), R.drawable.anim_eraser)
                    animation?.registerAnimationCallback(AnimationCallback(dialogBinding.imageView, animation))
                    if (animation != null) {
                        dialogBinding.imageView.setImageDrawable(animation)
                    }
                    animation?.start()

                 // Screens below the large size class get an inset of 50 pixels and large or
                 // bigger get 200. InsetDrawable applies that inset on all four sides.
                 val   insetValue: Int = if ((requireActivity().resources.configuration
                            .screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
                    ) 50
                    else
                        200
                    val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), insetValue)

                    // The inset drawable replaces the transparent background set earlier. Width is
                    // set after show(), so the dialog spans the screen minus the inset.
                    loadingDialog?.window?.setBackgroundDrawable(inset)
                    loadingDialog?.show()
                    loadingDialog?.window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )


                    // The upload is launched in the lifecycle scope, so it stops if the fragment
                    // is destroyed.
                    lifecycleScope.launch { EraserUploadLauncher(this@InitialFragment, sourceBitmap).launch() }
                } else {
                    // In manual mode, an ad is shown first and NavigateListener then follows the
                    // action to the eraser screen.
                    AdHelper.showAd(
                        requireActivity(),
                        NavigateListener(R.id.action_initialFragment_to_eraserFragment, this@InitialFragment)
                    )
                }
            }
        }

        val dialog: GenderSheet = GenderSheet()
        // The callback goes on a class-level field of GenderSheet, so whichever sheet is shown
        // next reports to this callback.
        GenderSheet.listener = callback
        dialog.show(childFragmentManager, GenderSheet::class.java.simpleName)
    }

    /**
     * Open the custom suits/background strip for the given menu action id.
     * Shared by both item-picker menu clicks (suit / background).
     */
    fun showItemPicker(type: Int) {
        // Type 7 is the suit strip: it hides the pick tile and lists suitItems. Any other type
        // shows the pick tile and lists backgroundItems. Each call builds a new adapter, which
        // drops the previous selection.
        binding.relativeNone.setOnClickListener(SliderOrNoneClickListener(type, 2, this))
        binding.relativePick.setOnClickListener(InitialClickHandler(0, this@InitialFragment))
        binding.relativePick.visibility = if (type == 7) View.GONE else View.VISIBLE
        binding.linearRecycler.visibility = View.VISIBLE
        adapter = SuitAdapter(requireActivity(), if (type == 7) suitItems else backgroundItems, type, OptionClickListener(type, this))
        binding.recyclerViewSuitBack.adapter = adapter
        binding.recyclerViewSuitBack.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
    }

    // Menu dispatch
    /**
     * Dispatch bottom menu clicks for zoom / auto eraser / eraser / suit / background / female and male pick.
     */
    fun onMenuSelected(action: Int, view: ImageView, text: TextView?) {
        // Every control is first reset to the idle color, then the tapped one turns pink. Card
        // views pass no label, so text can be null.
        resetControlColors()
        view.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
        if (text != null) text.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))

        // Zoom cycles the target from female to male to suit and back to female. A missing male
        // skips to suit, and a missing female keeps suit. From 0 it restores previousTarget: a
        // strip opened on male gives previousTarget 2, so zoom returns to male.
        if (action == MENU_ZOOM) {
            binding.cardViewFemale.visibility = View.VISIBLE
            binding.cardViewMale.visibility = View.VISIBLE
            if (currentTarget == TARGET_FEMALE) {
                currentTarget = if (maleBitmap == null) TARGET_SUIT else TARGET_MALE
                updateTargetIcon()

            } else if (currentTarget == TARGET_MALE) {
                currentTarget = TARGET_SUIT
                updateTargetIcon()

            } else if (currentTarget == TARGET_SUIT) {
                currentTarget = if (femaleBitmap == null) TARGET_SUIT else TARGET_FEMALE
                updateTargetIcon()

            } else if (currentTarget == 0) {
                currentTarget = if (previousTarget != 0) previousTarget else TARGET_FEMALE
                previousTarget = 0
                updateTargetIcon()
            }


        } else if (action == MENU_AUTO_ERASER) {

            // The flag must be exactly "true". Any other value falls back to the manual eraser by
            // replaying a click on linearEraser.
            val autoWorking = AppUtils.getRemoteConfigString("auto_erase_working")

            if (autoWorking.isEmpty() || autoWorking != "true") {
                binding.linearEraser.performClick()
                return
            }
            var showAd = false

            val autoWorkingAgain = AppUtils.getRemoteConfigString("auto_erase_working")
            if (autoWorkingAgain.isNotEmpty() && autoWorkingAgain == "true") {
                val maxCountStr = AppUtils.getRemoteConfigString("auto_erase_ad_count")
                // Example: with auto_erase_ad_count "3" and a stored count of 2, 2 < 3 lets auto
                // erase run. At a count of 3, the reward dialog with code 1986 appears instead.
                val maxCount = if (maxCountStr.isEmpty()) 0 else maxCountStr.toInt()
                var at = 0
                try {
                    at = ((if (ApplicationClass.serviceHelper != null)
                        Prefs.get("type_int", "eraserCountPref", 0) else null) as Int?) ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (at < maxCount) showAd = true
            }

            if (!showAd) {
                AppUtils.showRewardedVideoDialog(requireContext(), 1986, null, object : ResultCallback {
                    override fun onResult(success: Boolean) {
                        // Accepting shows the reward ad with code 1987. onRewardResult then resets
                        // the count, and onAdClosed replays the auto-eraser click.
                        if (success) showRewardAd(1987)
                        else {
                            resetControlColors()
                        }
                    }
                })
                return
            }
            autoEraseMode = 1
            showEraserTypeDialog()

        } else if (action == MENU_ERASER) {
            autoEraseMode = 2
            showEraserTypeDialog()
        } else if (action == 7) {
            // Only a non-zero target is saved, so opening a second strip keeps the target saved by
            // the first. For example, male becomes 2 here and stays 2 when the background strip is
            // opened next.
            previousTarget = currentTarget.takeIf { it != 0 } ?: previousTarget
            currentTarget = 0
            showItemPicker(7)
        } else if (action == 8) {
            previousTarget = currentTarget.takeIf { it != 0 } ?: previousTarget
            currentTarget = 0
            showItemPicker(8)
        } else if (action == MENU_FEMALE || action == MENU_MALE) {
            // The target is set before launching, so it is already chosen when the crop result
            // returns.
            currentTarget = if (action == MENU_FEMALE) TARGET_FEMALE else TARGET_MALE
            isBackgroundCrop = false
            cropLauncher.launch(
                CropImageContractOptions(
                    null,
                    CropImageOptions(initialCropWindowPaddingRatio = 0.1f),
                    CropDefaults.cropType,
                    CropDefaults.cropTitle
                )
            )
        }
    }

    /** Show or clear the kept background preview. */
    fun showBackgroundPreview(show: Boolean) {
        // Showing does nothing unless a live preview bitmap exists. Hiding recycles the shared
        // bitmap and clears the view, so a later show does nothing until a new preview is stored.
        if (show) {
            if (backgroundPreviewBitmap != null && !backgroundPreviewBitmap!!.isRecycled) {
                try {
                    binding.imageViewBackgroundMain.setImageBitmap(backgroundPreviewBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
        } else {
            if (backgroundPreviewBitmap != null && !backgroundPreviewBitmap!!.isRecycled) {
                val preview = backgroundPreviewBitmap
                if (preview != null) {
                    preview.recycle()
                    backgroundPreviewBitmap = null
                }
                binding.imageViewBackgroundMain.setImageBitmap(null)
            }
        }
    }

    /** Show the move icon of the current target. */
    fun updateTargetIcon() {
        // When currentTarget is 0, the icon is left as it was. The touch listeners are refreshed
        // in every case.
        if (currentTarget == TARGET_FEMALE) {
            binding.imageViewZoom.setImageResource(R.drawable.ic_move_female)
        } else if (currentTarget == TARGET_MALE) {
            binding.imageViewZoom.setImageResource(R.drawable.ic_move_male)
        } else if (currentTarget == TARGET_SUIT) {
            binding.imageViewZoom.setImageResource(R.drawable.ic_move_suit)
        }
        updateTouchListeners()
    }

    /** Load the suit at [index] into the main suit view. */
    fun loadSuitAt(index: Int) {
        // Only a negative index is rejected here. hideProgress runs when loading ends, when it
        // fails, and when the index or list is rejected.
        if (suitPaths.isNotEmpty() && index >= 0) {
            try {
                suitIndex = index
                AppUtils.loadImage(
                    requireContext(),
                    suitPaths[index],
                    binding.imageViewSuitMain,
                    R.drawable.no_image_available,
                    callback = object : ResultCallback {
                        override fun onResult(success: Boolean) {
                            hideProgress()
                        }
                    }
                )
                binding.imageViewSuitMain.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
                hideProgress()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                hideProgress()
            }
            return
        }
        hideProgress()
    }

    /** Highlight the zoom control for the current target and refresh its preview. */
    fun updateTargetColors() {
        // Female and male highlight the zoom control and show that person's current preview.
        // Target 0 greys the control, and target 3 changes no colors.
        if (currentTarget == TARGET_FEMALE) {
            binding.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
            binding.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))
            binding.imageViewFemaleMain.setImageBitmap(if (erasedFemaleBitmap == null || erasedFemaleBitmap!!.isRecycled) femaleBitmap else erasedFemaleBitmap!!)
        } else if (currentTarget == TARGET_MALE) {
            binding.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
            binding.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))
            binding.imageViewMaleMain.setImageBitmap(if (erasedMaleBitmap == null || erasedMaleBitmap!!.isRecycled) maleBitmap else erasedMaleBitmap!!)
        } else if (currentTarget == 0) {
            binding.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
            binding.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        }
        updateTouchListeners()
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch. Views with unmatched ids are
        // ignored.
        val id = view?.id
        when (id) {
            binding.linearZoom.id -> onMenuSelected(MENU_ZOOM, binding.imageViewZoom, binding.textViewZoom)
            binding.linearAutoEraser.id -> onMenuSelected(MENU_AUTO_ERASER, binding.imageViewAutoEraser, binding.textViewAutoEraser)
            binding.linearEraser.id -> onMenuSelected(MENU_ERASER, binding.imageViewEraser, binding.textViewEraser)
            binding.linearSuitBottom.id -> onMenuSelected(7, binding.imageViewSuitBottom, binding.textViewSuitBottom)
            binding.linearBackground.id -> onMenuSelected(8, binding.imageViewBackground, binding.textViewBackground)
            binding.cardViewFemale.id -> onMenuSelected(MENU_FEMALE, binding.imageViewFemale, null)
            binding.cardViewMale.id -> onMenuSelected(MENU_MALE, binding.imageViewMale, null)
            binding.cardViewNext.id -> {
                // Next saves the current target, closes the strip and clears all touch targets.
                // Whatever the ad reports, once it ends the person cards are hidden and
                // processImageCoroutine runs.
                previousTarget = currentTarget.takeIf { it != 0 } ?: previousTarget
                currentTarget = 0
                clearSelection()
                resetControlColors()
                AdHelper.showAd(requireActivity(), object : ResultCallback {
                    override fun onResult(success: Boolean) {
                        resetControlColors()
                        binding.cardViewFemale.visibility = View.GONE
                        binding.cardViewMale.visibility = View.GONE
                        lifecycleScope.launch { processImageCoroutine() }
                    }
                })
            }
        }
    }

    /** Closes the item strip and forgets its picked tile. */
    fun clearSelection() {
        // Hides the strip and sets the adapter's picked position to -1. A null adapter is skipped.
        binding.linearRecycler.visibility = View.GONE
        adapter?.selectedPosition = -1
    }

    /** A background finished loading: the loading indicators go. */
    fun refresh() {
        // Besides the loading indicator, any progress shown for the background load is hidden.
        binding.loadingView.visibility = View.GONE
        hideProgress()
    }

    /** A locked suit's unlock was accepted: the rewarded ad shows, and its reward unlocks the suit. */
    fun onUnlockGranted(requestCode: Int) = showRewardAd(requestCode)

    /** Hide the item strip and reset all menu controls to the idle color. */
    fun resetControlColors() {
        // Touch listeners are rebuilt from currentTarget, which this method leaves unchanged.
        // Every menu icon and label then turns the idle color.
        updateTouchListeners()
        binding.linearRecycler.visibility = View.GONE
        binding.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewEraser.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewEraser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewAutoEraser.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewAutoEraser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewSuitBottom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewSuitBottom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewBackground.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewBackground.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewFemale.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewMale.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
    }

    /** Only the current target's view reacts to touch gestures. */
    @SuppressLint("ClickableViewAccessibility")
    fun updateTouchListeners() {
        // Each call attaches fresh TransformTouchListener instances, which drops any earlier
        // gesture state. With target 3 only the suit view moves, and with 0 none of the three
        // views responds to touch.
        binding.imageViewSuitMain.setOnTouchListener(if (currentTarget == TARGET_SUIT) TransformTouchListener() else null)
        binding.imageViewMaleMain.setOnTouchListener(if (currentTarget == TARGET_MALE) TransformTouchListener() else null)
        binding.imageViewFemaleMain.setOnTouchListener(if (currentTarget == TARGET_FEMALE) TransformTouchListener() else null)
    }


}
