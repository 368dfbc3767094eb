/*
 * Runs the splash-effect editing screen. It copies the activity's current edited bitmap, makes a
 * grayscale copy of it, and stores both in the companion object before calling SplashView.setup();
 * a SplashBrushView previews the brush. onCreateView binds the layout by hand, and onViewCreated
 * loads the bitmaps, maps two sliders onto the splash view's radius and opacity, and wires eight
 * toolbar entries to SplashToolbarClickListener. The companion bitmaps are shared across instances
 * and stay alive until onDestroy recycles them. onStop passes a copy of FinalFragment.resultBitmap
 * back to MainActivity unless skipSave is set; in that case it clears FinalFragment session state
 * instead.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.splashEffect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect.SplashBrushView
import com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect.SplashView
import app.main.tasks.BaseFragment
import app.splash.SplashToolbarClickListener
import ads.AdHelper
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.SplashEffectBinding

/**
 * The fragment is the listener for both sliders itself, so onProgressChanged tells them apart by
 * view id.
 */
class SplashEffectFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener {

    /**
     * Set only in onCreateView and read with !! everywhere else, so every other method here must
     * run after the view is created; nothing here clears it again.
     */
    var binding: SplashEffectBinding? = null
    /**
     * Mutable copy of the activity's edited bitmap. The same object is stored in sourceBitmap, so
     * when onDestroy recycles sourceBitmap, this bitmap is recycled too.
     */
    var workingBitmap: Bitmap? = null
    /**
     * Resolved from R.color.pink in onViewCreated and stays 0 until then.
     */
    var accentColor = 0
    /**
     * Read in onStop: false hands a copy of FinalFragment.resultBitmap to MainActivity, while true
     * clears FinalFragment session state instead.
     */
    var skipSave = false

    /**
     * Companion fields are shared by every instance and outlive a single fragment, so their
     * bitmaps stay reachable until onDestroy recycles and nulls them.
     */
    companion object {
        var sourceBitmap: Bitmap? = null
        var grayBitmap: Bitmap? = null
        /**
         * Display width in pixels, overwritten on each onViewCreated.
         */
        var screenWidth = 0

        /**
         * Returns a new ARGB_8888 bitmap of the same size with colour removed; the source is left
         * untouched and the caller holds both. Zero saturation turns each pixel into a weighted
         * gray of its red, green and blue values, while alpha passes through unchanged.
         */
        fun toGrayscale(source: Bitmap): Bitmap {
            val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f) // Fully desaturate
            val filter = ColorMatrixColorFilter(colorMatrix)
            paint.colorFilter = filter
            // Drawn at the origin without scaling, so source and result pixels map one to one.
            canvas.drawBitmap(source, 0f, 0f, paint)
            return result
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_splash_effect, container, false)
        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.brushView
        // Each lookup sets missingId first. A null result therefore leaves missingId naming the
        // absent view when return@bind exits the block and falls through to the throw below.
        run bind@{
            val brushView = ViewBindings.findChildViewById<SplashBrushView>(view, missingId) ?: return@bind
            missingId = R.id.cardViewNext
            val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewBack
            val imageViewBack = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewColor
            val imageViewColor = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewFit
            val imageViewFit = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewGray
            val imageViewGray = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewManual
            val imageViewManual = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewReset
            val imageViewReset = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.imageViewZoom
            val imageViewZoom = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.linearBack
            val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearColor
            val linearColor = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearFit
            val linearFit = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearGray
            val linearGray = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearHeader
            // Looked up only to require that the header exists; it is not passed to the binding.
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearManual
            val linearManual = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearReset
            val linearReset = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearSeekBar
            val linearSeekBar = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.linearZoom
            val linearZoom = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.relativeBottom
            // Both RelativeLayouts here are likewise checked for presence only and not kept.
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind
            missingId = R.id.relativeLayoutContainer
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind
            missingId = R.id.seekBarOpacity
            val seekBarOpacity = ViewBindings.findChildViewById<AppCompatSeekBar>(view, missingId) ?: return@bind
            missingId = R.id.seekBarSize
            val seekBarSize = ViewBindings.findChildViewById<AppCompatSeekBar>(view, missingId) ?: return@bind
            missingId = R.id.splashView
            val splashView = ViewBindings.findChildViewById<SplashView>(view, missingId) ?: return@bind
            missingId = R.id.textViewBack
            val textViewBack = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.textViewColor
            val textViewColor = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.textViewFit
            val textViewFit = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.textViewGray
            val textViewGray = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.textViewManual
            val textViewManual = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.textViewReset
            val textViewReset = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.textViewZoom
            val textViewZoom = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            binding = SplashEffectBinding(
                root, brushView, cardViewNext, imageViewBack, imageViewColor, imageViewFit,
                imageViewGray, imageViewManual, imageViewReset, imageViewZoom, linearBack,
                linearColor, linearFit, linearGray, linearManual, linearReset, linearSeekBar,
                linearZoom, seekBarOpacity, seekBarSize, splashView, textViewBack, textViewColor,
                textViewFit, textViewGray, textViewManual, textViewReset, textViewZoom
            )
            // Returns from onCreateView itself because run is inline, so only the missing-view
            // path reaches the throw below.
            return root
        }
        // getResourceName gives the full package:type/name form of the id, which makes the message
        // name the exact view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Recycles each shared bitmap only if it is not already recycled, then nulls it so a later
     * instance does not reach a dead bitmap. This runs when the fragment is destroyed, not when
     * its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (sourceBitmap != null && !sourceBitmap!!.isRecycled) {
            sourceBitmap!!.recycle()
            sourceBitmap = null
        }
        if (grayBitmap != null && !grayBitmap!!.isRecycled) {
            grayBitmap!!.recycle()
            grayBitmap = null
        }
    }

    /**
     * The !! on seekBar throws if a null view is passed; ids other than the two sliders fall
     * through with no effect.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar!!.getId()) {
            R.id.seekBarSize -> {
                // Progress p becomes a radius of (p + 10) / saveScale; for example p = 40 at
                // saveScale 2 gives 25. It reads seekBarSize.progress, which equals progress here
                // because this branch fires only for that bar.
                binding!!.splashView.radius = ((binding!!.seekBarSize.progress + 10).toFloat()) / binding!!.splashView.saveScale
                binding!!.splashView.redraw()
            }

            R.id.seekBarOpacity -> {
                // Before the preview is updated, outline mode is switched off and the preview
                // takes the splash view's current radius.
                binding!!.brushView.setOutline(false)
                binding!!.brushView.shapeRadius = binding!!.splashView.getRadius()
                val shape = binding!!.brushView.brushShape
                if (shape != null) {
                    // The preview paint takes the raw slider value, 0 to 240, while the splash
                    // view below receives it plus 15, giving 15 to 255.
                    shape.paint!!.alpha = binding!!.seekBarOpacity.progress
                }
                // invalidate only schedules a redraw of the preview; no new layout is needed.
                binding!!.brushView.invalidate()

                // Opacity is offset by 15 from the slider value
                binding!!.splashView.opacity = progress + 15
                binding!!.splashView.redraw()
            }
        }
    }

    /**
     * Touch start and end need no work, because every update happens per progress change.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    public override fun onStop() {
        // Hand a copy of the result bitmap to the activity unless saving is skipped
        if (!skipSave) {
            // Reads the result bitmap that FinalFragment keeps; a null or recycled one is skipped
            // without notice.
            val resultBitmap = FinalFragment.resultBitmap
            if (resultBitmap != null && !resultBitmap.isRecycled) {
                // The copy is mutable and has its own pixels, so recycling either bitmap later
                // leaves the other intact.
                val editedBitmap = resultBitmap.copy(resultBitmap.getConfig(), true)
                (requireActivity() as? MainActivity)?.setEditedBitmap(editedBitmap)
            }
        } else {
            // Only this path clears session state; the save path leaves it as it is.
            FinalFragment.SessionState.clearState()
        }
        // super.onStop runs last, after the hand-off.
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Analytics failures are caught and printed, so they cannot stop the screen from setting
        // up.
        try {
            ApplicationClass.analytics?.logEvent("SplashEffectPage", Bundle())
        } catch (e: Exception){
            e.printStackTrace()
        }

        // Get the bitmap with applied effects if available
        val mainActivity = requireActivity() as? MainActivity
        // Null when the host is not a MainActivity, which sends setup down the failure path below.
        val currentBitmap = mainActivity?.getEditedBitmap(true)

        if (currentBitmap != null && !currentBitmap.isRecycled) {
            // Work on a copy of the current bitmap
            workingBitmap = currentBitmap.copy(currentBitmap.getConfig(), true)
        } else {
            // No bitmap to edit: leave the screen
            onLoadFailed()
            // Leaves the screen and returns before any binding work, so the sliders and click
            // listeners are never wired.
            findNavController().popBackStack()
            AdHelper.loadInterstitial(requireActivity())
            return
        }

        accentColor = ContextCompat.getColor(requireActivity(), R.color.pink)

        // Get screen width dynamically
        screenWidth = requireActivity().getResources().getDisplayMetrics().widthPixels

        // Both companion bitmaps are assigned before splashView.setup() is called below;
        // grayBitmap is a separate grayscale copy of the same pixels.
        sourceBitmap = workingBitmap
        grayBitmap = toGrayscale(sourceBitmap!!)
        // Maximums are set before progress because SeekBar clamps progress to its current range.
        binding!!.seekBarSize.setMax(100)
        binding!!.seekBarOpacity.setMax(240) // Max 240 (240+15=255)

        // Initialize SeekBars with actual splash view values, undoing onProgressChanged's mapping
        binding!!.seekBarSize.setProgress((binding!!.splashView.getRadius() * binding!!.splashView.saveScale).toInt() - 10)
        // Opacity 255 gives progress 240. The size line above turns radius 25 at saveScale 2 into
        // progress 40, and any product below 10 gives a negative value that the bar clamps to 0.
        binding!!.seekBarOpacity.setProgress(binding!!.splashView.getOpacity() - 15)
        // Listeners are attached only after the initial progress is set, so those setProgress
        // calls never reach onProgressChanged.
        binding!!.seekBarSize.setOnSeekBarChangeListener(this)
        binding!!.seekBarOpacity.setOnSeekBarChangeListener(this)

        binding!!.splashView.setup()


        // All toolbar entries share one listener type, told apart by the index 0 to 7 passed along
        // with this fragment.
        binding!!.cardViewNext.setOnClickListener(SplashToolbarClickListener(this, 0))
        binding!!.linearManual.setOnClickListener(SplashToolbarClickListener(this, 1))
        binding!!.linearColor.setOnClickListener(SplashToolbarClickListener(this, 2))
        binding!!.linearGray.setOnClickListener(SplashToolbarClickListener(this, 3))
        binding!!.linearReset.setOnClickListener(SplashToolbarClickListener(this, 4))
        binding!!.linearBack.setOnClickListener(SplashToolbarClickListener(this, 5))
        binding!!.linearFit.setOnClickListener(SplashToolbarClickListener(this, 6))
        binding!!.linearZoom.setOnClickListener(SplashToolbarClickListener(this, 7))

        // Initialize tool state - show seekbar by default and set color tool as active
        binding!!.linearSeekBar.setVisibility(View.VISIBLE)
        // The screen starts with the colour tool highlighted and the slider row shown;
        // resetToolColors undoes both.
        binding!!.imageViewColor.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
        binding!!.textViewColor.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))

        // The failure path above also requests an interstitial, so one is requested either way.
        AdHelper.loadInterstitial(requireActivity())
    }

    /**
     * Hides the slider row and paints all seven tool icons and labels in iconColor, leaving none
     * highlighted. A highlight for the chosen tool must be applied after this call, or it is
     * overwritten; the next card is not touched.
     */
    fun resetToolColors() {
        binding!!.linearSeekBar.setVisibility(View.GONE)
        binding!!.imageViewManual.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewManual.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding!!.imageViewColor.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewColor.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding!!.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding!!.imageViewGray.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewGray.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding!!.imageViewFit.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewFit.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding!!.imageViewBack.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewBack.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))

        binding!!.imageViewReset.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding!!.textViewReset.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
    }
}
