/*
 * Runs the eraser screen. It binds its layout by hand, builds an EraserView and a preview
 * ImageView in code, and after a 100 ms delay shows the first background and loads the activity's
 * edited bitmap through BitmapLoader. setupEraser then stacks the preview under the EraserView
 * inside relativeMain, adding a ShaderView to relativeMainParent. Tool taps set EraserView.MODE (0
 * zoom, 1 eraser, 2 auto, 4 restore) and show the matching seek bars, whose listeners feed offset,
 * radius and threshold into the view. The result leaves through InitialFragment's static slots: on
 * Next from the view's finalBitmap, otherwise from the activity in onStop.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.main.tasks.BaseFragment
import eraser.BitmapLoader
import eraser.IconTextUpdater
import eraser.UiThreadListener
import eraser.UndoRedoCountListener
import com.google.android.material.card.MaterialCardView
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.EraserView
import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.TransformTouchListener
import databinding.EraserBinding
import app.media.AppUtils
import app.history.BitmapUtils
import app.history.EraserStepTask
import imaging.ShaderView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Screen for erasing parts of the image from MainActivity. On Next it stores a copy of the erased
 * result in InitialFragment: currentTarget 2 fills erasedMaleBitmap, and any other value fills
 * erasedFemaleBitmap.
 */
class EraserFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView. Later code uses binding!!, so nothing that touches it may run
     * before onCreateView or after the view is gone.
     */
    var binding: EraserBinding? = null
    /**
     * Created in onViewCreated and null until then. onClick returns at once while it is null, and
     * most other uses go through ?. so they do nothing.
     */
    var eraserView: EraserView? = null
    /**
     * Screen pixel height less BitmapUtils.dpToPx(activity, 150), set in onViewCreated. Together
     * with screenWidth it bounds every scaled decode and the tile scaling in setupEraser.
     */
    var maxHeight = 0
    var screenWidth = 0
    /**
     * Holds the green-tinted copy of the source. It is added to relativeMain before eraserView, so
     * it is drawn beneath it.
     */
    var previewView: ImageView? = null
    /**
     * Becomes true only after Next has stored a usable bitmap and is about to pop. onStop reads
     * it.
     */
    var popped = false
    /**
     * Chooses what the next background tap loads: 1 to 4 load tbg1 to tbg4, 5 loads tbg. Each tap
     * moves on by one, so the cycle is tbg1, tbg2, tbg3, tbg4, tbg and back to tbg1.
     */
    var backgroundIndex = 1

    companion object {
        /**
         * Full, unscaled decode of the background currently shown. It is replaced on every
         * background change and lives in the companion, so it outlasts this fragment instance.
         */
        @JvmField
        var backgroundBitmap: Bitmap? = null
        /**
         * Repeating shader over the source copy scaled to the screen bounds. It is rebuilt by
         * every setupEraser call that gets a non-null scaled bitmap.
         */
        @JvmField
        var tileShader: BitmapShader? = null
    }

    /**
     * First step of loading; it is called by BackgroundLoader after the background is set. A null
     * source is wrapped and handed on unchanged, and BitmapLoader decides what follows.
     */
    fun loadEditedBitmap() {
        val main = requireActivity() as? MainActivity
        // Left in the activity: leaving without Next (onStop) hands this input back.
        var source: Bitmap? = main?.getEditedBitmap(false)
        // The progress stays up until onLoadingFinished hides it.
        showProgress()
        lifecycleScope.launch {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed before it finishes.
            BitmapLoader(this@EraserFragment, Ref.ObjectRef<Bitmap?>().also { it.element = source }).load()
        }
    }

    /** BitmapLoader has scaled the picture to the screen (or failed). */
    fun onLoadingFinished() {
        hideProgress()
    }

    /** Undo replays the history on a worker thread: the progress shows until stopEraserTasks. */
    fun pushUndoState() {
        showProgress()
    }

    /**
     * Called when an undo or redo thread ends, and when the screen pauses: back on the UI thread the
     * progress goes and the view shows the replayed bitmap.
     */
    fun stopEraserTasks() {
        // Undo and redo call this from worker threads, so the UI work is posted. If the fragment
        // has no activity any more, nothing runs.
        activity?.runOnUiThread {
            hideProgress()
            // Wraps currentBitmap in a new BitmapDrawable so the view shows what the replay left
            // there. A null currentBitmap leaves the shown image as it was.
            eraserView?.let { view -> view.currentBitmap?.let { view.setImageDrawable(BitmapDrawable(view.resources, it)) } }
        }
    }

    /**
     * Receives the loaded bitmap. It sets that bitmap on the view, builds the tile shader and the
     * tinted preview, and rebuilds relativeMain. A null source or a missing eraserView leaves
     * everything unchanged.
     */
    fun setupEraser(source: Bitmap?) {
        if (source == null) {
            return
        }
        if (eraserView == null) {
            return
        }
        eraserView?.setImageBitmap(source)
        // The copy has the source's size and config. It is cleared to transparent first, so after
        // the draw its pixels are exactly the source's.
        val copy = Bitmap.createBitmap(source.width, source.height, source.config)
        val canvas = Canvas(copy)
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(source, 0.0f, 0.0f, null)
        // If scaling returns null, no overlay is made and every step from the preview onward is
        // skipped. The view then keeps the bitmap but gets no listeners or container.
        val scaled = BitmapUtils.scaleBitmap(copy, screenWidth, maxHeight)
        var overlay: Bitmap? = null
        if (scaled != null) {
            tileShader = BitmapShader(scaled, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            // drawPaint fills the whole canvas, so transparent parts of the source also become
            // translucent green, not only the opaque pixels.
            val tinted = Bitmap.createBitmap(source.width, source.height, source.config)
            val tintCanvas = Canvas(tinted)
            val paint = Paint()
            // Alpha must be set after color, because setting the color also replaces alpha; 80/255
            // gives about 31% opacity.
            paint.color = Color.GREEN
            paint.alpha = 80
            tintCanvas.drawBitmap(source, 0.0f, 0.0f, null)
            tintCanvas.drawPaint(paint)
            overlay = tinted
        }
        // Everything below rebuilds the editing stack, so a recycled or missing overlay stops the
        // whole setup.
        if (overlay != null && !overlay.isRecycled) {
            previewView?.setImageBitmap(overlay)
            // No tool is active yet: touch is off and MODE 0 until the user picks one.
            eraserView?.enableTouch(false)
            eraserView?.MODE = 0
            eraserView?.invalidate()
            // These layout params are captured here and set back after the children change.
            // Setting them again makes the parent lay itself out anew.
            val params = binding!!.relativeMainParent.getLayoutParams() as ConstraintLayout.LayoutParams
            // A new ShaderView fills relativeMainParent on top of its existing children, and
            // eraserView keeps a reference to it.
            val shaderView = ShaderView(requireContext())
            shaderView.setLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            binding!!.relativeMainParent.addView(shaderView)
            eraserView?.shaderView = shaderView
            // Clearing first keeps a second call from stacking duplicates. The preview must be
            // added before eraserView so that it is drawn beneath it.
            binding!!.relativeMain.removeAllViews()
            // The scale is set on the container, so the preview and the eraser view scale
            // together. highlightTool later hands this container scale to applyZoom.
            binding!!.relativeMain.setScaleX(eraserView?.DEFAULT_SCALE!!)
            binding!!.relativeMain.setScaleY(eraserView?.DEFAULT_SCALE!!)
            binding!!.relativeMain.addView(previewView)
            binding!!.relativeMain.addView(eraserView)
            binding!!.relativeMainParent.setLayoutParams(params)
            eraserView?.invalidate()
            previewView?.setVisibility(View.VISIBLE)
            // Both listeners get this fragment, so they can call back into methods such as
            // updateLabelOnUi.
            eraserView?.undoRedoListener = UndoRedoCountListener(this)
            eraserView?.actionListener = UiThreadListener(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onClick(view: View?) {
        if (eraserView == null) {
            return
        }
        val id = view?.id

        when {
            // In each case the old image is cleared before the screen-sized decode, and a failed
            // or recycled decode leaves it empty. backgroundBitmap is set to the full-size decode
            // even then.
            id == binding!!.imageViewBackground.id -> {
                highlightTool(R.id.imageViewBackground)
                when (backgroundIndex) {
                    1 -> {
                        backgroundIndex = 2
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val scaled = BitmapUtils.decodeScaledResource(R.drawable.tbg1, screenWidth, maxHeight)
                        if (scaled != null && !scaled.isRecycled) binding!!.imageViewEraserBackground.setImageBitmap(scaled)
                        backgroundBitmap = BitmapUtils.loadResource(requireContext(), R.drawable.tbg1)
                    }
                    2 -> {
                        backgroundIndex = 3
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val scaled = BitmapUtils.decodeScaledResource(R.drawable.tbg2, screenWidth, maxHeight)
                        if (scaled != null && !scaled.isRecycled) binding!!.imageViewEraserBackground.setImageBitmap(scaled)
                        backgroundBitmap = BitmapUtils.loadResource(requireContext(), R.drawable.tbg2)
                    }
                    3 -> {
                        backgroundIndex = 4
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val scaled = BitmapUtils.decodeScaledResource(R.drawable.tbg3, screenWidth, maxHeight)
                        if (scaled != null && !scaled.isRecycled) binding!!.imageViewEraserBackground.setImageBitmap(scaled)
                        backgroundBitmap = BitmapUtils.loadResource(requireContext(), R.drawable.tbg3)
                    }
                    4 -> {
                        backgroundIndex = 5
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val scaled = BitmapUtils.decodeScaledResource(R.drawable.tbg4, screenWidth, maxHeight)
                        if (scaled != null && !scaled.isRecycled) binding!!.imageViewEraserBackground.setImageBitmap(scaled)
                        backgroundBitmap = BitmapUtils.loadResource(requireContext(), R.drawable.tbg4)
                    }
                    5 -> {
                        backgroundIndex = 1
                        binding!!.imageViewEraserBackground.setImageBitmap(null)
                        val scaled = BitmapUtils.decodeScaledResource(R.drawable.tbg, screenWidth, maxHeight)
                        if (scaled != null && !scaled.isRecycled) binding!!.imageViewEraserBackground.setImageBitmap(scaled)
                        backgroundBitmap = BitmapUtils.loadResource(requireContext(), R.drawable.tbg)
                    }
                }
            }
            id == binding!!.imageViewBack.id -> {
                // popped stays false, so onStop stores the activity's edited bitmap in the current
                // slot.
                findNavController().popBackStack()
            }
            id == binding!!.cardViewNext.id -> {
                // If isBitmapValid throws, the exception is swallowed and the copy below is still
                // tried.
                try {
                    if (!AppUtils.isBitmapValid(eraserView?.finalBitmap)) {
                        AppUtils.showToast(requireActivity(), getString(R.string.invalid_image_select_again))
                        return
                    }
                } catch (e: Exception) {
                }
                try {
                    // A mutable copy is stored, so the result does not depend on eraserView's own
                    // bitmap afterwards. On an exception or OutOfMemoryError the user is told and
                    // the screen stays, with the slot unchanged.
                    when (InitialFragment.currentTarget) {
                        // Target 1 and every value other than 2 write the same female slot.
                        1 -> {
                            InitialFragment.erasedFemaleBitmap = eraserView?.finalBitmap?.copy(eraserView?.finalBitmap?.config, true)
                        }
                        2 -> {
                            InitialFragment.erasedMaleBitmap = eraserView?.finalBitmap?.copy(eraserView?.finalBitmap?.config, true)
                        }
                        else -> {
                            InitialFragment.erasedFemaleBitmap = eraserView?.finalBitmap?.copy(eraserView?.finalBitmap?.config, true)
                        }
                    }
                } catch (e: Exception) {
                    AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
                    return
                } catch (e: OutOfMemoryError) {
                    AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
                    return
                }

                // Pops if the current target's slot holds a usable bitmap. popped = true stops
                // onStop from overwriting the slot with the unerased bitmap.
                val erased = if (InitialFragment.currentTarget == 2) InitialFragment.erasedMaleBitmap else InitialFragment.erasedFemaleBitmap
                // If finalBitmap was null, the copy is null and the screen stays open without a
                // message.
                if (erased != null && !erased.isRecycled) {
                    popped = true
                    findNavController().popBackStack()
                }
            }
            // The progress shows first. The thread then replays undo; an exception is only
            // printed, and stopEraserTasks runs in every case to hide the progress.
            id == binding!!.imageViewUndo.id -> {
                pushUndoState()
                object : Thread() {
                    override fun run() {
                        try {
                            eraserView?.undo()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        stopEraserTasks()
                    }
                }.start()
            }
            // Redo starts no progress, but it ends in the same stopEraserTasks call, which hides
            // any progress and shows the result.
            id == binding!!.imageViewRedo.id -> {
                object : Thread() {
                    override fun run() {
                        try {
                            eraserView?.redo()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        stopEraserTasks()
                    }
                }.start()
            }
            // Removing the container's touch listener sends gestures to eraserView instead of the
            // transform listener. Eraser (1) and restore (4) below do the same with their own
            // MODE.
            id == binding!!.imageViewAuto.id -> {
                highlightTool(R.id.imageViewAuto)
                eraserView?.enableTouch(true)
                binding!!.relativeMain.setOnTouchListener(null)
                eraserView?.MODE = 2
                eraserView?.invalidate()
            }
            id == binding!!.imageViewEraser.id -> {
                highlightTool(R.id.imageViewEraser)
                eraserView?.enableTouch(true)
                binding!!.relativeMain.setOnTouchListener(null)
                eraserView?.MODE = 1
                eraserView?.invalidate()
            }
            id == binding!!.imageViewRestore.id -> {
                highlightTool(R.id.imageViewRestore)
                eraserView?.enableTouch(true)
                binding!!.relativeMain.setOnTouchListener(null)
                eraserView?.MODE = 4
                eraserView?.invalidate()
            }
            // Zoom is the reverse: eraserView ignores touch and relativeMain gets a new
            // TransformTouchListener on every tap.
            id == binding!!.imageViewZoom.id -> {
                eraserView?.enableTouch(false)
                val listener = TransformTouchListener()
                binding!!.relativeMain.setOnTouchListener(listener)
                highlightTool(R.id.imageViewZoom)
                eraserView?.MODE = 0
                eraserView?.invalidate()
            }
        }
    }

    /**
     * Binds by hand. Before each lookup, missingId is set to the id about to be looked for, so the
     * first null leaves run through return@run with that id ready for the error. linearBottom,
     * relativeHeader and relativeRedo are only checked for presence and are not passed to the
     * binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_eraser, container, false)
        // Binds the layout by hand; the id of the first missing view is reported below.
        var missingId = R.id.cardViewNext
        run {
            val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext) ?: return@run
            missingId = R.id.imageViewAuto
            val imageViewAuto = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewAuto) ?: return@run
            missingId = R.id.imageViewBack
            val imageViewBack = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack) ?: return@run
            missingId = R.id.imageViewBackground
            val imageViewBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBackground) ?: return@run
            missingId = R.id.imageViewEraser
            val imageViewEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraser) ?: return@run
            missingId = R.id.imageViewEraserBackground
            val imageViewEraserBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraserBackground) ?: return@run
            missingId = R.id.imageViewRedo
            val imageViewRedo = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewRedo) ?: return@run
            missingId = R.id.imageViewRestore
            val imageViewRestore = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewRestore) ?: return@run
            missingId = R.id.imageViewUndo
            val imageViewUndo = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewUndo) ?: return@run
            missingId = R.id.imageViewZoom
            val imageViewZoom = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewZoom) ?: return@run
            missingId = R.id.linearBottom
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.linearBottom) == null) return@run
            missingId = R.id.linearSeekBar
            val linearSeekBar = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSeekBar) ?: return@run
            missingId = R.id.linearSeekbarAuto
            val linearSeekbarAuto = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSeekbarAuto) ?: return@run
            missingId = R.id.relativeHeader
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeHeader) == null) return@run
            missingId = R.id.relativeMain
            val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain) ?: return@run
            missingId = R.id.relativeMainParent
            val relativeMainParent = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMainParent) ?: return@run
            missingId = R.id.relativeRedo
            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeRedo) == null) return@run
            missingId = R.id.relativeSeekbar
            val relativeSeekbar = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeSeekbar) ?: return@run
            missingId = R.id.seekBarAuto
            val seekBarAuto = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBarAuto) ?: return@run
            missingId = R.id.seekBarThreshold
            val seekBarThreshold = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBarThreshold) ?: return@run
            missingId = R.id.seekbarOffset
            val seekbarOffset = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekbarOffset) ?: return@run
            missingId = R.id.seekbarSize
            val seekbarSize = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekbarSize) ?: return@run
            missingId = R.id.textViewRedo
            val textViewRedo = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRedo) ?: return@run
            missingId = R.id.textViewUndo
            val textViewUndo = ViewBindings.findChildViewById<TextView>(view, R.id.textViewUndo) ?: return@run
            // The layout's root must be a ConstraintLayout; any other root fails here with a
            // ClassCastException.
            val root = view as ConstraintLayout
            binding = EraserBinding(
                root, cardViewNext, imageViewAuto, imageViewBack, imageViewBackground, imageViewEraser,
                imageViewEraserBackground, imageViewRedo, imageViewRestore, imageViewUndo, imageViewZoom,
                linearSeekBar, linearSeekbarAuto, relativeMain, relativeMainParent,
                relativeSeekbar, seekBarAuto, seekBarThreshold, seekbarOffset, seekbarSize, textViewRedo,
                textViewUndo
            )
            return root
        }
        // Reached only when a lookup failed. The message names that view's resource, for example
        // an entry ending in id/seekbarSize.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * stopEraserTasks runs after super.onDestroy. If the activity is already gone by then, it does
     * nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopEraserTasks()
    }

    /**
     * On pause the progress is hidden and the replayed bitmap shown. An exception from these calls
     * is printed, not thrown.
     */
    override fun onPause() {
        try {
            super.onPause()
            stopEraserTasks()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    /**
     * Runs on every stop without a successful Next, including when the app goes to the background.
     * The slot then gets a mutable copy of getEditedBitmap(true). If the activity is not a
     * MainActivity or returns null, the slot becomes null. If the copy throws, or runs out of
     * memory, the slot keeps its old value.
     */
    override fun onStop() {
        if (!popped) {
            val main = requireActivity() as? MainActivity
            val bitmap = main?.getEditedBitmap(true)
            try {
                val bmp = bitmap?.copy(bitmap.getConfig(), true)
                when (InitialFragment.currentTarget) {
                    1 -> InitialFragment.erasedFemaleBitmap = bmp
                    2 -> InitialFragment.erasedMaleBitmap = bmp
                    else -> InitialFragment.erasedFemaleBitmap = bmp
                }
            } catch (e: Exception) {
            } catch (oom: OutOfMemoryError) {
            }
        }
        super.onStop()
    }

    /**
     * Order matters: the views and seek bar listeners are set up first, then the screen bounds are
     * computed, and only then is BackgroundLoader posted, because it relies on those bounds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val name = "EraserPage"
            // The event is logged with an empty Bundle. Any failure is printed and does not stop
            // setup.
            if (name.isNotEmpty()) {
                ApplicationClass.analytics?.logEvent(name, Bundle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        eraserView = EraserView(requireActivity())
        previewView = ImageView(requireContext())
        // Set before any listener is attached, so RadiusChangeListener does not run for this value
        // and the view's radius stays at its own initial value.
        binding!!.seekbarSize.setProgress(50)
        // The auto and offset seek bars share one listener type, so both write the same
        // eraserView.offset.
        binding!!.seekBarAuto.setOnSeekBarChangeListener(OffsetChangeListener())
        binding!!.seekbarOffset.setOnSeekBarChangeListener(OffsetChangeListener())
        binding!!.seekbarSize.setOnSeekBarChangeListener(RadiusChangeListener())
        binding!!.seekBarThreshold.setOnSeekBarChangeListener(ThresholdChangeListener())
        val heightPixels = resources.getDisplayMetrics().heightPixels
        screenWidth = resources.getDisplayMetrics().widthPixels
        maxHeight = heightPixels - BitmapUtils.dpToPx(requireActivity(), 150)
        // tbg1 is shown first, so the first tap shows tbg2.
        backgroundIndex = 2
        // Posted with a 100 ms delay on relativeMain, so the background and bitmap loading run
        // later on the UI thread.
        binding!!.relativeMain.postDelayed(BackgroundLoader(), 100)
        binding!!.imageViewBackground.setOnClickListener(this)
        binding!!.imageViewBack.setOnClickListener(this)
        binding!!.imageViewUndo.setOnClickListener(this)
        binding!!.imageViewRedo.setOnClickListener(this)
        binding!!.imageViewAuto.setOnClickListener(this)
        binding!!.imageViewEraser.setOnClickListener(this)
        binding!!.imageViewRestore.setOnClickListener(this)
        binding!!.imageViewZoom.setOnClickListener(this)
        binding!!.cardViewNext.setOnClickListener(this)
    }

    /**
     * Shows tbg1 scaled to the screen, keeps its full decode, then starts loading the edited
     * bitmap. If anything throws or runs out of memory first, the error is printed and
     * loadEditedBitmap is never called.
     */
    inner class BackgroundLoader : Runnable {
        override fun run() {
            try {
                val bitmap = BitmapUtils.decodeScaledResource(R.drawable.tbg1, screenWidth, maxHeight)
                if (bitmap != null && !bitmap.isRecycled) binding!!.imageViewEraserBackground.setImageBitmap(bitmap)
                backgroundBitmap = BitmapUtils.loadResource(requireActivity(), R.drawable.tbg1)
                loadEditedBitmap()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The view stores offset as progress minus 100: progress 100 gives 0 and 130 gives 30.
     * highlightTool adds 100 back when it syncs a slider.
     */
    inner class OffsetChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            eraserView?.offset = progress - 100
            eraserView?.invalidate()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Radius is progress plus 2, so progress 0 gives 2 and progress 50 gives 52.
     */
    inner class RadiusChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            eraserView?.setRadius(progress + 2)
            eraserView?.invalidate()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Threshold is progress plus 10; progress 20 gives 30. seekBar.getProgress() here is the same
     * value as progress.
     */
    inner class ThresholdChangeListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            eraserView?.threshold = seekBar.getProgress() + 10
            val ev = eraserView
            // A fill starts only when the view has a source bitmap and no fill is running.
            if (ev != null && ev.sourceBitmap != null && !ev.fillRunning) {
                // Set before the task is queued, so changes made meanwhile update only the
                // threshold. Each started task gets a new single-thread executor, shut down once
                // the task ends, and a main-looper Handler.
                ev.fillRunning = true
                // The task gets EraserView's shared sampledColor along with the view, the
                // main-thread handler and 0.
                val color = EraserView.sampledColor
                val execService: ExecutorService = Executors.newSingleThreadExecutor()
                val handler = Handler(Looper.getMainLooper())
                execService.execute(EraserStepTask(color, ev, handler, 0))
                // shutdown lets the one queued task finish and then ends the thread, without
                // taking new tasks.
                execService.shutdown()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Resets every tool icon to iconColor and hides the preview. It then tints the chosen tool
     * pink and shows its seek bar panel. The preview comes back only for restore.
     */
    fun highlightTool(viewId: Int) {
        binding!!.imageViewAuto.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.iconColor
            )
        )
        binding!!.imageViewEraser.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.iconColor
            )
        )
        binding!!.imageViewRestore.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.iconColor
            )
        )
        binding!!.imageViewZoom.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.iconColor
            )
        )
        binding!!.imageViewAuto.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.iconColor
            )
        )
        binding!!.imageViewBackground.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.iconColor
            )
        )
        previewView?.setVisibility(View.GONE)

        if (viewId == binding!!.imageViewAuto.id) {
            // The slider is synced to the current offset. This setProgress fires
            // OffsetChangeListener, which writes the same value back: offset −20 gives progress
            // 80, which gives −20 again.
            binding!!.seekBarAuto.setProgress(eraserView?.offset!! + 100)
            binding!!.linearSeekbarAuto.setVisibility(View.VISIBLE)
            binding!!.linearSeekBar.setVisibility(View.GONE)
            binding!!.imageViewAuto.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
        } else if (viewId == binding!!.imageViewEraser.id) {
            binding!!.seekbarOffset.setProgress(eraserView?.offset!! + 100)
            binding!!.linearSeekBar.setVisibility(View.VISIBLE)
            binding!!.linearSeekbarAuto.setVisibility(View.GONE)
            binding!!.imageViewEraser.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
        } else if (viewId == binding!!.imageViewRestore.id) {
            binding!!.seekbarOffset.setProgress(eraserView?.offset!! + 100)
            binding!!.linearSeekbarAuto.setVisibility(View.GONE)
            binding!!.linearSeekBar.setVisibility(View.GONE)
            binding!!.imageViewRestore.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
            previewView?.setVisibility(View.VISIBLE)
        } else if (viewId == binding!!.imageViewZoom.id) {
            binding!!.linearSeekbarAuto.setVisibility(View.GONE)
            binding!!.linearSeekBar.setVisibility(View.GONE)
            binding!!.imageViewZoom.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
        } else if (viewId == binding!!.imageViewBackground.id) {
            binding!!.imageViewBackground.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
        }

        // Every choice except zoom passes the container's current scale to applyZoom, so the view
        // works at whatever zoom the transform listener left.
        if (viewId != R.id.imageViewZoom) {
            eraserView?.applyZoom(binding!!.relativeMain.getScaleX())
        }
    }

    /**
     * Can be called from any thread: the label and icon update is posted to the UI thread.
     * requireActivity throws if the fragment is no longer attached.
     */
    fun updateLabelOnUi(label: TextView, value: Int, icon: ImageView, res: Int, active: Boolean) {
        requireActivity().runOnUiThread(IconTextUpdater(icon, res, active, this, label, value))
    }

}
