/*
 * Hosts the main editing screen. It copies the activity's current edited bitmap into an editor
 * view, lets the user place clip-art stickers, emoji and text over it, and opens separate tool
 * screens through navigation actions. Overlay views, emoji paths, an id counter and the original
 * and result bitmaps live in the companion object, so they outlive the fragment's view. Each
 * onViewCreated re-attaches the stored overlays to a new editor, and onDestroy or Reset clears
 * them. Before a tool opens, navigateGuarded either hands a plain copy of the base bitmap to the
 * activity, or, when overlays exist and the user confirms, draws the whole editor view into one
 * bitmap and hands that on.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.EmojiStickerSheet
import com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView
import app.callbacks.BitmapCallback
import app.callbacks.StickerSheetListener
import app.callbacks.PhotoEditorListener
import app.callbacks.ResultCallback
import app.callbacks.EmojiListener
import app.main.tasks.BaseFragment
import app.editor.ClipArtSettings
import app.editor.ClipArtView
import app.editor.PhotoEditor
import app.editor.StickerListener
import app.editor.TextArtView
import app.editor.TextSettings
import app.editor.TextEditorDialogFragment
import app.editor.initial.NavigateAction
import app.editor.initial.ViewClickHandler
import app.media.AppUtils
import app.media.BitmapTarget
import app.media.SharedState
import ads.AdHelper
import binding.EditorBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This one instance receives every callback from the sticker sheet, the emoji picker, the photo
 * editor and all tool buttons, so all of those events land in the methods below.
 */
class FinalFragment : BaseFragment(), StickerListener, StickerSheetListener, PhotoEditorListener,
    EmojiListener, View.OnClickListener {

    /**
     * Assigned in onCreateView, and reading it earlier throws, so all view work starts from
     * onViewCreated.
     */
    lateinit var binding: EditorBinding
    /**
     * Set only by loadEditorBitmaps and read only by the validity check in onViewCreated;
     * onBitmapUnavailable clears it so that check fails.
     */
    var previewBitmap: Bitmap? = null
    /**
     * Created only after all three bitmaps pass the check in onViewCreated, and also stored as
     * SharedState.instance; new clip-art and text views are built with it.
     */
    var settings: SharedState? = null
    /**
     * Stays null when the bitmaps fail to load, so every editor call below goes through a safe
     * call.
     */
    var editor: PhotoEditor? = null

    /**
     * Everything here is static. It survives the fragment's view being destroyed while a tool
     * screen is open, and it is seen by any later instance until cleared.
     */
    companion object {
        /**
         * Copy of the base picture taken when a tool opens; it is recycled on the next
         * onViewCreated and in onDestroy.
         */
        var resultBitmap: Bitmap? = null
        /**
         * Taken from the first loaded bitmap and not overwritten while non-null, so Reset returns
         * to the picture of the first visit, not the latest tool result.
         */
        var originalBitmap: Bitmap? = null

        /**
         * The overlay views themselves are kept, not their settings; onViewCreated moves them from
         * the old editor to the new one.
         */
        val clipArts = ArrayList<ClipArtView>()
        val textArts = ArrayList<TextArtView>()
        /**
         * Emoji are kept only as path strings and are rebuilt with addEmoji on each view creation,
         * unlike clip art and text.
         */
        val stickerPaths = ArrayList<String>()
        /**
         * Pre-incremented before use, so the first overlay gets id 1; clearState sets it back to
         * 0.
         */
        var stickerIdCounter = 0
    }

    /**
     * A new sheet is made on each view creation; onClick shows it only while it is not already
     * added.
     */
    var bottomSheet: EmojiStickerSheet? = null
    /**
     * The picture shown as the editor's source and the one handed to the next tool; Reset and the
     * capture in NavigateAfterConfirm replace it.
     */
    var baseBitmap: Bitmap? = null
    /**
     * Never set back to false, so loadEditorBitmaps gets at most one retry per fragment instance,
     * not one per view.
     */
    var editorRetried = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_final, container, false)

        // Looks up a required child; a missing one fails with its resource name
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        val cardViewNext = findRequired<MaterialCardView>(R.id.cardViewNext)
        val imageViewBrush = findRequired<ImageView>(R.id.imageViewBrush)
        val imageViewFocus = findRequired<ImageView>(R.id.imageViewFocus)
        val imageViewMosaic = findRequired<ImageView>(R.id.imageViewMosaic)
        val imageViewNeon = findRequired<ImageView>(R.id.imageViewNeon)
        val imageViewOilPaint = findRequired<ImageView>(R.id.imageViewOilPaint)
        val imageViewReset = findRequired<ImageView>(R.id.imageViewReset)
        findRequired<ImageView>(R.id.imageViewSplash)
        val imageViewSticker = findRequired<ImageView>(R.id.imageViewSticker)
        val imageViewText = findRequired<ImageView>(R.id.imageViewText)
        findRequired<RelativeLayout>(R.id.linearBottom)
        val linearBrush = findRequired<LinearLayout>(R.id.linearBrush)
        val linearFocus = findRequired<LinearLayout>(R.id.linearFocus)
        findRequired<LinearLayout>(R.id.linearHeader)
        val linearMosaic = findRequired<LinearLayout>(R.id.linearMosaic)
        val linearNeon = findRequired<LinearLayout>(R.id.linearNeon)
        val linearOilPaint = findRequired<LinearLayout>(R.id.linearOilPaint)
        val linearReset = findRequired<LinearLayout>(R.id.linearReset)
        val linearSplash = findRequired<LinearLayout>(R.id.linearSplash)
        val linearSticker = findRequired<LinearLayout>(R.id.linearSticker)
        val linearText = findRequired<LinearLayout>(R.id.linearText)
        val photoEditorView = findRequired<PhotoEditorView>(R.id.photoEditorView)
        val textViewBrush = findRequired<TextView>(R.id.textViewBrush)
        val textViewFocus = findRequired<TextView>(R.id.textViewFocus)
        val textViewMosaic = findRequired<TextView>(R.id.textViewMosaic)
        val textViewNeon = findRequired<TextView>(R.id.textViewNeon)
        val textViewOilPaint = findRequired<TextView>(R.id.textViewOilPaint)
        val textViewReset = findRequired<TextView>(R.id.textViewReset)
        findRequired<TextView>(R.id.textViewSplash)
        val textViewSticker = findRequired<TextView>(R.id.textViewSticker)
        val textViewText = findRequired<TextView>(R.id.textViewText)

        // The root is cast to ConstraintLayout, so a layout with a different root type fails here
        // with ClassCastException.
        binding = EditorBinding(
            view as ConstraintLayout,
            cardViewNext, imageViewBrush, imageViewFocus, imageViewMosaic, imageViewNeon,
            imageViewOilPaint, imageViewReset, imageViewSticker, imageViewText, linearBrush,
            linearFocus, linearMosaic, linearNeon, linearOilPaint,
            linearReset, linearSplash, linearSticker, linearText,
            photoEditorView, textViewBrush, textViewFocus, textViewMosaic, textViewNeon,
            textViewOilPaint, textViewReset, textViewSticker, textViewText
        )
        return binding.root
    }

    /**
     * Runs when the fragment itself is destroyed, not when only its view goes away for a tool
     * screen, so overlays persist across tool visits and are dropped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        SessionState.clearState()
        // The sheet's static listeners are set again on the next view creation.
        EmojiStickerSheet.stickerListener = null
        EmojiStickerSheet.stickerCallback = null
        EmojiStickerSheet.emojiListener = null

        // With the original recycled and nulled, the next fragment instance copies a fresh
        // original from the activity on its first load.
        if (originalBitmap != null && originalBitmap?.isRecycled == false) {
            originalBitmap?.recycle()
            originalBitmap = null
        }

        if (resultBitmap != null && resultBitmap?.isRecycled == false) {
            resultBitmap?.recycle()
            resultBitmap = null
        }
    }

    /**
     * Resets only the overlay lists and the id counter; callers handle the bitmaps themselves.
     */
    object SessionState {
        fun clearState() {
            clipArts.clear()
            textArts.clear()
            stickerPaths.clear()
            stickerIdCounter = 0
        }
    }

    /**
     * Loads the bitmaps, then either builds a new editor and restores the stored overlays into it,
     * or shows a toast and leaves the screen when a bitmap is missing or recycled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            ApplicationClass.analytics?.logEvent(
                "FinalEditPage",
                Bundle()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tintIcons()
        bottomSheet = EmojiStickerSheet()
        // These listener fields are static on the sheet and are pointed at this instance on each
        // view creation; onDestroy clears them.
        EmojiStickerSheet.stickerListener = this
        EmojiStickerSheet.stickerCallback = this
        EmojiStickerSheet.emojiListener = this

        // The first Exception or OutOfMemoryError triggers one more attempt if this instance has
        // not retried yet; a second failure is swallowed and the check below decides.
        try {
            loadEditorBitmaps()
        } catch (_: Exception) {
            if (!editorRetried) {
                editorRetried = true
                try {
                    loadEditorBitmaps()
                } catch (_: Exception) {
                } catch (_: OutOfMemoryError) {
                }
            }
        } catch (_: OutOfMemoryError) {
            if (!editorRetried) {
                editorRetried = true
                try {
                    loadEditorBitmaps()
                } catch (_: Exception) {
                } catch (_: OutOfMemoryError) {
                }
            }
        }


        // All three must be valid; onBitmapUnavailable nulls preview and base, so a missing source
        // bitmap leads to the else branch.
        if (AppUtils.isBitmapValid(previewBitmap) && AppUtils.isBitmapValid(originalBitmap) && AppUtils.isBitmapValid(baseBitmap)) {
            settings = SharedState().also { SharedState.instance = it }
            val builder = PhotoEditor.Builder(requireActivity(), binding.photoEditorView)
            builder.deleteViewEnabled = true

            editor = PhotoEditor(builder)

            // Posted so it runs after layout, when the editor view has its real width and height
            // instead of 0.
            binding.photoEditorView.post {

                // A tenth of each side is the margin: for a 1080×1440 editor that is 108 across
                // and 144 down.
                val cropPaddingH = binding.photoEditorView.width / 10
                // Overlays resize within the editor's size (EditorTouchListener).
                SharedState.editorWidth = binding.photoEditorView.width
                SharedState.editorHeight = binding.photoEditorView.height
                val cropPaddingV = binding.photoEditorView.height / 10


                // A bordered view wider than the editor width minus the margin, or taller than the
                // editor height minus the margin, loses the margin from both width and height. For
                // example, a 1000×600 view in a 1080×1440 editor exceeds 972 in width and becomes
                // 892×456.
                editor?.borderedViews?.forEach {
                    // Posted per view, since each view's own size is known only after it is laid
                    // out.
                    it?.post {
                        try {
                            val w = it?.width ?: 0
                            val h = it?.height ?: 0

                            when {
                                w > binding.photoEditorView.width - cropPaddingH || h > binding.photoEditorView.height - cropPaddingV -> {

                                    val finalW = w - cropPaddingH
                                    val finalH = h - cropPaddingV

                                    // The apply sets the width on the existing params, and the run
                                    // sets the height on the same object and returns it. The
                                    // result is assigned back so that requestLayout applies both.
                                    it?.layoutParams = it?.layoutParams?.apply {
                                        width = finalW
                                    }.run {
                                        val lp = it?.layoutParams
                                        lp?.height = finalH
                                        lp ?: it?.layoutParams
                                    }
                                    it?.requestLayout()
                                }
                            }
                        } catch (_: Exception) {
                        } catch (_: OutOfMemoryError) {
                        }
                    }
                }
            }

            binding.photoEditorView.getSource()?.setImageBitmap(baseBitmap)

            // A view can have only one parent, so each stored overlay is removed from the previous
            // editor before addView. It also goes into addedViews, so navigateGuarded counts it.
            clipArts.forEach { art ->
                art.parent?.let {
                    (it as ViewGroup).removeView(art)
                }
                editor?.addView(art)
                art.let { editor?.addedViews?.add(it) }
            }

            textArts.forEach { art ->
                art.parent?.let {
                    (it as ViewGroup).removeView(art)
                }
                editor?.addView(art)
                art.let { editor?.addedViews?.add(it) }
            }

            // Each path makes a new emoji view, and the paths stay in the list, so they are added
            // again on every return.
            stickerPaths.forEach {
                editor?.addEmoji(it)
            }

            editor?.onPhotoEditorListener = this

            // Buttons are wired only when the editor was built; on the failure branch the screen
            // is popped instead.
            binding.linearFocus.setOnClickListener(this)
            binding.linearBrush.setOnClickListener(this)
            binding.linearNeon.setOnClickListener(this)
            binding.linearMosaic.setOnClickListener(this)
            binding.linearReset.setOnClickListener(this)
            binding.linearSticker.setOnClickListener(this)
            binding.linearText.setOnClickListener(this)
            binding.linearOilPaint.setOnClickListener(this)
            binding.linearSplash.setOnClickListener(this)
            binding.cardViewNext.setOnClickListener(this)
        } else {
            AppUtils.showToast(
                requireActivity(),
                getString(R.string.invalid_image_select_again)
            )
            findNavController().popBackStack()
        }

        // Runs on both branches, because the copy kept when a tool opened is not used once this
        // screen shows again.
        if (resultBitmap != null && resultBitmap?.isRecycled == false) {
            resultBitmap?.recycle()
            resultBitmap = null
        }
        AdHelper.loadInterstitial(requireActivity())
    }

    /**
     * Paints the icon and label of eight tool buttons in iconColor: focus, brush, mosaic, reset,
     * oil paint, sticker, text and neon. It is called on view creation, after a sticker pick and
     * when a tool closes.
     */
    fun tintIcons() {
        binding.imageViewFocus.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewFocus.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewBrush.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewBrush.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewMosaic.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewMosaic.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewReset.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewReset.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewOilPaint.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewOilPaint.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewSticker.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewSticker.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewText.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding.imageViewNeon.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding.textViewNeon.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
    }

    /**
     * Starts an asynchronous Glide load; the callback, not this method, creates and registers the
     * overlay once the bitmap arrives.
     */
    override fun onStickerSelected(sticker: String) {
        tintIcons()
        try {
            val context: Context = requireActivity()
            val bitmapCallback = object : BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {

                    // A null or recycled bitmap adds nothing; this is also the path taken when the
                    // Glide call below throws.
                    if (bitmap == null || bitmap.isRecycled) {
                        return
                    }
                    // New clip art starts at twice its size, at x and y 30, unrotated, with colour
                    // 0 and no source.
                    val clipArtSettings = ClipArtSettings()
                    clipArtSettings.scaleX = 2.0F
                    clipArtSettings.scaleY = 2.0F
                    clipArtSettings.x = 30.0F
                    clipArtSettings.y = 30.0F
                    clipArtSettings.rotation = 0.0F
                    clipArtSettings.color = 0
                    clipArtSettings.source = null

                    try {
                        val clipArt = ClipArtView(requireContext(), settings!!)
                        clipArt.setup(clipArtSettings, bitmap)
                        clipArt.id = ++stickerIdCounter


                        // Registered in three places: the static list for restoring after a tool
                        // visit, the editor for display, and addedViews for the confirmation in
                        // navigateGuarded.
                        clipArts.add(clipArt)
                        editor?.addView(clipArt)
                        editor?.addedViews?.add(clipArt)

                        clipArt.setOnClipArtListener(ViewRemovedListener(this@FinalFragment))
                        clipArt.setOnClickListener(ViewClickHandler(clipArt, 0))
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            }
            try {
                // An exception from starting the load becomes a null result, so the callback takes
                // its early return.
                Glide.with(context)
                    .asBitmap()
                    .load(sticker)
                    .into(BitmapTarget(bitmapCallback))
            } catch (e: Exception) {
                e.printStackTrace()
                bitmapCallback.onBitmapLoaded(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return
        }
    }


    /**
     * These four events need no action here; only closing a tool re-tints the buttons.
     */
    override fun onEditEnd() {}
    override fun onEditStart() {}
    override fun onSheetShown() {}
    override fun onSheetHidden() {}
    override fun onToolClosed() {
        tintIcons()
    }

    override fun onEmojiSelected(emoji: String?) {
        try {
            // The path is recorded before the view is added, so it is restored on return; a null
            // emoji is not recorded but is still passed to addEmoji.
            emoji?.let { stickerPaths.add(it) }
            editor?.addEmoji(emoji)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewRemoved(emoji: String) {
        if (stickerPaths.isNotEmpty()) {
            // remove drops only the first matching path, so removing one of two identical emoji
            // leaves the other to be restored.
            stickerPaths.remove(emoji)
        }
    }

    override fun onClick(view: View?) {
        // Before any action below, every clip-art and text overlay gets isVisible false and a
        // hidden border, and each bordered view loses its close icon and border background. This
        // includes the screen capture that navigateGuarded may lead to.
        if (clipArts.size > 0) {
            clipArts.forEach {
                it.isVisible = false
                it.hideBorder()
            }
        }

        if (textArts.size > 0) {
            textArts.forEach {
                it.isVisible = false
                it.hideBorder()
            }
        }

        editor?.borderedViews?.forEach {
            val frameLayoutBorder = it?.findViewById<FrameLayout>(R.id.frameLayoutBorder)
            val imageViewCancel = it?.findViewById<ImageView>(R.id.imageViewClose)
            imageViewCancel?.visibility = View.INVISIBLE
            frameLayoutBorder?.setBackgroundResource(0)
        }
        when (view?.id) {
            // Only a positive answer in the next dialog shows the ad, and NavigateAction gets
            // destination 0 here, unlike the neon button.
            binding.cardViewNext.id -> {
                AppUtils.showNextDialog(requireActivity(), object : ResultCallback {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            AdHelper.showAd(
                                requireActivity(),
                                NavigateAction(0, this@FinalFragment)
                            )
                        }
                    }
                })
            }

            // Tool buttons go through navigateGuarded, which asks about overlays before handing
            // the picture on.
            binding.linearFocus.id -> {
                navigateGuarded(R.id.action_finalFragment_to_blurFragment)
            }

            binding.linearBrush.id -> {
                navigateGuarded(R.id.action_finalFragment_to_alveVexFragment)
            }

            binding.linearMosaic.id -> {
                navigateGuarded(R.id.action_finalFragment_to_mosaicFragment)
            }

            binding.linearReset.id -> {
                AppUtils.showConfirmDialog(
                    requireActivity(),
                    getString(R.string.message_sure_reset),
                    getString(R.string.reset),
                    getString(R.string.cancel),
                    object : ResultCallback {
                        override fun onResult(success: Boolean) {
                            if (success) {
                                try {
                                    // Reset needs the stored original; if it is recycled or was
                                    // never set, a toast appears and nothing else changes.
                                    if (!AppUtils.isBitmapValid(originalBitmap)) {
                                        AppUtils.showToast(
                                            requireActivity(),
                                            getString(R.string.something_went_wrong)
                                        )
                                        return
                                    }
                                    // A mutable copy becomes both the activity's edited bitmap and
                                    // baseBitmap, so the original itself is not given to the
                                    // activity or to a tool.
                                    val finalBitmap =
                                        originalBitmap?.copy(originalBitmap!!.config!!, true)
                                    (requireActivity() as? MainActivity)?.setEditedBitmap(
                                        finalBitmap
                                    )
                                    // The tools are handed the reset picture too (handOnPicture).
                                    baseBitmap = finalBitmap
                                    // Overlays are removed from the editor and from the static
                                    // lists, so they are not restored on the next view creation
                                    // either.
                                    editor?.clearAllViews()

                                    SessionState.clearState()
                                    // The source shows originalBitmap itself, while baseBitmap
                                    // holds the copy.
                                    binding.photoEditorView.getSource()?.setImageBitmap(originalBitmap)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } catch (e: OutOfMemoryError) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    },
                    2
                )
            }

            binding.linearOilPaint.id -> {
                // Without a network the click ends here with a toast and no navigation.
                if (!AppUtils.isNetworkAvailable(requireActivity())) {
                    AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
                    return
                }
                navigateGuarded(R.id.action_finalFragment_to_ralroLinFragment)
            }

            binding.linearSticker.id -> {
                // Showing a dialog fragment that is already added throws, so a second tap while
                // the sheet is open does nothing.
                if (bottomSheet != null && !bottomSheet!!.isAdded) {
                    bottomSheet!!.show(childFragmentManager, bottomSheet!!.tag)
                }
            }

            binding.linearText.id -> {
                // The dialog opens with empty text, white colour and the shared typeface; the
                // listener is set on the returned dialog right after show.
                TextEditorDialogFragment.Factory.show(
                    requireActivity(),
                    "",
                    ContextCompat.getColor(requireActivity(), R.color.white),
                    TextEditorDialogFragment.typeface
                ).textEditorListener = object : TextEditorDialogFragment.TextEditorListener {
                    override fun onTextEntered(
                        inputText: String?,
                        textColor: Int,
                        typeface: Typeface?
                    ) {
                        // Empty text or a missing typeface adds nothing and is passed to
                        // BaseFragment.onTextInputEmpty.
                        if (inputText!!.isEmpty() || typeface == null) {
                            BaseFragment.onTextInputEmpty(this@FinalFragment)
                            return
                        }
                        // Text starts at five times scale at x 50, y 30. The text, colour and
                        // typeface in the settings stay blank because setup receives them as
                        // separate arguments.
                        val textArtSettings = TextSettings()
                        textArtSettings.scaleX = 5.0F
                        textArtSettings.scaleY = 5.0F
                        textArtSettings.x = 50.0F
                        textArtSettings.y = 30.0F
                        textArtSettings.rotation = 0.0F
                        textArtSettings.fontName = ""
                        textArtSettings.shadowRadius = 0.0F
                        textArtSettings.shadowDx = 0.0F
                        textArtSettings.shadowDy = 0.0F
                        textArtSettings.text = ""
                        textArtSettings.color = 0
                        textArtSettings.typeface = null

                        val textArt = TextArtView(requireActivity(), settings)
                        textArt.setup(textArtSettings, inputText, textColor, typeface)
                        textArt.id = ++stickerIdCounter

                        // Registered the same three ways as clip art, so it is restored after a
                        // tool visit and counted by navigateGuarded.
                        textArts.add(textArt)
                        editor?.addView(textArt)
                        editor?.addedViews?.add(textArt)

                        textArt.setOnTextArtListener(TextArtListener(this@FinalFragment, textArt))
                    }
                }
            }

            // Neon goes straight to the ad with its action id and skips navigateGuarded, so this
            // path has no overlay confirmation and no handOnPicture.
            binding.linearNeon.id -> {
                AdHelper.showAd(
                    requireActivity(),
                    NavigateAction(R.id.action_finalFragment_to_neonFragment, this)
                )
            }

            binding.linearSplash.id -> {
                navigateGuarded(R.id.action_finalFragment_to_splashEffectFragment)
            }
        }
    }

    /**
     * Reads the current destination's class name for both plain and dialog fragment destinations.
     * The Navigation library throws IllegalArgumentException when an action is used from a
     * destination that is no longer current, so a late callback or a second tap does nothing here.
     */
    fun navigateIfCurrent(fragment: Fragment, destinationId: Int, bundle: Bundle) {
        val controller = fragment.findNavController()
        // Only navigate while this fragment is still the current destination
        val currentClassName =
            (controller.currentDestination as? FragmentNavigator.Destination)?.className
                ?: (controller.currentDestination as? DialogFragmentNavigator.Destination)?.className
        if (currentClassName == FinalFragment::class.java.name) {
            controller.navigate(destinationId, bundle)
        }
    }

    /**
     * With overlays present, the user is asked first and NavigateAfterConfirm chooses between
     * capturing and a plain copy. With none, the base copy is handed on and navigation follows at
     * once.
     */
    fun navigateGuarded(action: Int) {
        val addedViews = editor?.addedViews
        if (!addedViews.isNullOrEmpty() && addedViews.size > 0) {
            AppUtils.showConfirmDialog(
                requireActivity(),
                getString(R.string.sticker_added_on_image),
                null,
                null,
                NavigateAfterConfirm(action, this),
                26
            )
        } else {
            handOnPicture()
            navigateIfCurrent(this, action, Bundle())
        }
    }

    /** Drops the pictures of an earlier visit, so the screen is left (onViewCreated) instead of showing them. */
    fun onBitmapUnavailable() {
        // originalBitmap is left untouched, so a later good load still keeps the first original
        // for Reset.
        previewBitmap = null
        baseBitmap = null
    }

    /** Hands the picture to the next tool, and keeps it to come back to if the tool is left. */
    fun handOnPicture() {
        val base = baseBitmap ?: return
        // Makes two separate copies, one kept in resultBitmap and one given to the activity, so
        // recycling resultBitmap later leaves the activity's bitmap intact. A null baseBitmap
        // returns early, and the caller still navigates with whatever the activity already holds.
        resultBitmap = base.copy(base.config!!, true)
        (activity as? MainActivity)?.setEditedBitmap(base.copy(base.config!!, true))
    }

    /**
     * A missing or recycled bitmap drops the earlier pictures, so the screen is left. Otherwise preview
     * and base get new mutable copies on every call, while the original is copied only once.
     */
    fun loadEditorBitmaps() {
        val activity = requireActivity() as? MainActivity
        // Nothing returned here is kept directly; only copies are stored below.
        val currentBitmap = activity?.getEditedBitmap(true)

        if (currentBitmap == null || currentBitmap.isRecycled) {
            onBitmapUnavailable()
            return
        }
        // Each copy is a full bitmap: a 1080×1440 ARGB_8888 picture takes 6,220,800 bytes, and the
        // first load makes three. An OutOfMemoryError here reaches onViewCreated, which catches
        // it.
        previewBitmap = currentBitmap.copy(currentBitmap.config, true)
        if (originalBitmap == null) {
            originalBitmap = currentBitmap.copy(currentBitmap.config, true)
        }

        baseBitmap = currentBitmap.copy(currentBitmap.config, true)
    }

    /**
     * Result handler for the overlay dialog in navigateGuarded. A yes draws the editor view into a
     * new base bitmap before navigating; a no hands on the base bitmap without the overlays drawn
     * in.
     */
    class NavigateAfterConfirm(
        private val destinationId: Int,
        private val fragment: FinalFragment
    ) : ResultCallback {
        override fun onResult(success: Boolean) {
            if (success) {
                // Launched in the fragment's lifecycleScope, so the work is cancelled if the
                // fragment is destroyed mid-capture.
                fragment.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        // Holds the picture from before flattening. onViewCreated
                        // recycles it when this screen is shown again.
                        resultBitmap = fragment.baseBitmap?.let { it.copy(it.config!!, true) }

                        fun captureView(view: View): Bitmap? {
                            return try {
                                val bitmap =
                                    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                                val canvas = Canvas(bitmap)
                                // Lays the view out again at its current bounds before drawing it
                                // into the bitmap of that size.
                                view.layout(view.left, view.top, view.right, view.bottom)
                                view.draw(canvas)
                                bitmap
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                                null
                            }
                        }

                        // The live view is laid out and drawn on the main thread.
                        fragment.baseBitmap = withContext(Dispatchers.Main) { captureView(fragment.binding.photoEditorView) }
                        (fragment.requireActivity() as? MainActivity)?.setEditedBitmap(fragment.baseBitmap)
                    }

                    // Navigation returns to the main thread after the IO block and still happens
                    // only while this screen is current.
                    withContext(Dispatchers.Main) {
                        fragment.navigateIfCurrent(fragment, destinationId, Bundle())
                    }
                }
            } else {
                // Overlays stay separate views here, and the tool gets only the plain base
                // picture.
                fragment.handOnPicture()
                fragment.navigateIfCurrent(fragment, destinationId, Bundle())
            }
        }
    }
}
