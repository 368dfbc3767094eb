/*
 * Lets the user paint brush strokes over the activity's current edited image, then flattens the
 * image and strokes back into the activity as one bitmap. onCreateView binds the layout by hand
 * and throws if any expected view is absent. onViewCreated feeds the activity's edited bitmap into
 * a PhotoEditor and routes both seek bars and the five clickable views to this one fragment. Undo
 * and redo move either single strokes between the drawing view's stacks or whole views between
 * addedViews and redoViews. Next renders photoEditorView, sets skipExport and pops the screen.
 * onStop reads skipExport to choose between restoring a copy of FinalFragment.resultBitmap and
 * calling FinalFragment.SessionState.clearState().
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.neon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.material.card.MaterialCardView
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView
import app.editor.PhotoEditor
import app.callbacks.PhotoEditorListener
import ads.AdHelper
import app.main.tasks.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.FragmentNeonBinding
import app.editor.DrawingView
import app.editor.EditorTag

/**
 * The fragment is its own click and seek bar listener, so onClick and onProgressChanged each pick
 * their branch by the id of the view that fired.
 */
class NeonFragment : BaseFragment(), PhotoEditorListener, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener{

    /**
     * Set only in onCreateView once every lookup succeeds. Later code reads it with !!, so those
     * calls assume a bound view.
     */
    private var binding: FragmentNeonBinding? = null
    /**
     * Stays null until onViewCreated builds the editor, and stays null if building fails. The ?.
     * calls on it then do nothing.
     */
    private var photoEditor: PhotoEditor? = null
    /**
     * Set to true only in the delayed Next callback. No shown code resets it, so every later
     * onStop of this instance takes the clearState branch.
     */
    private var skipExport = false
    /**
     * Starts as red, the same colour onViewCreated gives the drawing view. It seeds the colour
     * dialog and is updated only by that dialog's OK button.
     */
    private var brushColor = Color.RED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_neon, container, false)
        // Bind the layout's views one by one; the first missing one is reported below
        var missingId = R.id.cardViewNext
        // return@bind leaves only this labelled block and falls through to the throw. The success
        // path returns from onCreateView itself.
        run bind@{
            val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(
                rootView,
                R.id.cardViewNext
            ) ?: return@bind
            missingId = R.id.imageViewBack
            // Some lookups discard their result: these views are only checked for presence and are
            // not passed to the binding.
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewBack) ?: return@bind
            missingId = R.id.imageViewNeonBrush
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewNeonBrush)
                ?: return@bind
            missingId = R.id.imageViewRedo
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewRedo) ?: return@bind
            missingId = R.id.imageViewUndo
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewUndo) ?: return@bind
            missingId = R.id.linearBack
            val linearBack = ViewBindings.findChildViewById<LinearLayout>(
                rootView,
                R.id.linearBack
            ) ?: return@bind
            missingId = R.id.linearContainer
            val linearContainer = ViewBindings.findChildViewById<LinearLayout>(
                rootView,
                R.id.linearContainer
            ) ?: return@bind
            missingId = R.id.linearNeonBrush
            val linearNeonBrush = ViewBindings.findChildViewById<LinearLayout>(
                rootView,
                R.id.linearNeonBrush
            ) ?: return@bind
            missingId = R.id.linearRedo
            val linearRedo = ViewBindings.findChildViewById<LinearLayout>(
                rootView,
                R.id.linearRedo
            ) ?: return@bind
            missingId = R.id.linearSeekBrush
            val linearSeekBrush = ViewBindings.findChildViewById<LinearLayout>(
                rootView,
                R.id.linearSeekBrush
            ) ?: return@bind
            missingId = R.id.linearUndo
            val linearUndo = ViewBindings.findChildViewById<LinearLayout>(
                rootView,
                R.id.linearUndo
            ) ?: return@bind
            missingId = R.id.photoEditorView
            val photoEditorView = ViewBindings.findChildViewById<PhotoEditorView>(
                rootView,
                R.id.photoEditorView
            ) ?: return@bind
            missingId = R.id.relativeBottom
            ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.relativeBottom)
                ?: return@bind
            missingId = R.id.seekBarOpacity
            val seekBarOpacity = ViewBindings.findChildViewById<AppCompatSeekBar>(
                rootView,
                R.id.seekBarOpacity
            ) ?: return@bind
            missingId = R.id.seekBarSize
            val seekBarSize = ViewBindings.findChildViewById<AppCompatSeekBar>(
                rootView,
                R.id.seekBarSize
            ) ?: return@bind
            missingId = R.id.textViewBack
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewBack) ?: return@bind
            missingId = R.id.textViewNeonBrush
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewNeonBrush)
                ?: return@bind
            missingId = R.id.textViewNeonRedo
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewNeonRedo)
                ?: return@bind
            missingId = R.id.textViewUndo
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewUndo) ?: return@bind

            // The cast assumes the inflated root is a ConstraintLayout. Any other root type throws
            // ClassCastException here.
            val root = rootView as ConstraintLayout
            // The binding receives the root plus 10 of the views found above.
            binding = FragmentNeonBinding(
                root,
                cardViewNext,
                linearBack,
                linearContainer,
                linearNeonBrush,
                linearRedo,
                linearSeekBrush,
                linearUndo,
                photoEditorView,
                seekBarOpacity,
                seekBarSize
            )
            return root
        }
        // Reached only when some lookup returned null.
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Analytics errors are caught and printed so that logging cannot stop the screen from
        // opening.
        try {
            ApplicationClass.analytics?.logEvent(
                "NeonPage",
                Bundle()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The safe cast yields null for any other host activity, which leads to the pop below.
        val mainActivity = requireActivity() as? MainActivity
        val editedBitmap = mainActivity?.getEditedBitmap(true)

        // Returns before any listener is attached. onStop still runs later with skipExport false.
        if (editedBitmap == null || editedBitmap.isRecycled) {
            // If no edited bitmap exists, navigate back gracefully
            findNavController().popBackStack()
            return
        }

        // Exceptions and OutOfMemoryError during setup are only printed. The listeners below are
        // attached either way.
        try {
            val photoEditorBuilder = PhotoEditor.Builder(binding!!.photoEditorView)
            val editor = PhotoEditor(photoEditorBuilder)
            photoEditor = editor
            // Registering the fragment lets onEditStart and onEditEnd show and hide the brush
            // sliders.
            editor.onPhotoEditorListener = this
            photoEditor?.setup()

            binding!!.photoEditorView.source?.setImageBitmap(editedBitmap)
            photoEditor?.drawingView?.setBrushColor(Color.RED)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        // Five clickable views and two seek bars share this fragment as their listener.
        binding!!.seekBarSize.setOnSeekBarChangeListener(this)
        binding!!.seekBarOpacity.setOnSeekBarChangeListener(this)
        binding!!.linearBack.setOnClickListener(this)
        binding!!.linearUndo.setOnClickListener(this)
        binding!!.linearRedo.setOnClickListener(this)
        binding!!.cardViewNext.setOnClickListener(this)
        binding!!.linearNeonBrush.setOnClickListener(this)

        // The banner is placed into linearContainer, one of the views the binding keeps.
        AdHelper.loadBanner(
            requireActivity(),
            binding!!.linearContainer
        )
    }

    /**
     * Left empty. Undo and redo call it only for views whose tag is an EditorTag.
     */
    override fun onViewAdded() {
    }

    override fun onEditStart() {
        // The size and opacity panel is visible only between onEditStart and onEditEnd.
        binding!!.linearSeekBrush.visibility= View.VISIBLE
    }

    override fun onViewRemoved() {
    }

    override fun onEditEnd() {
        binding!!.linearSeekBrush.visibility= View.GONE
    }

    override fun onClick(view: View?) {

        // A null view matches no branch, so the click is ignored.
        when(view?.id)
        {

            R.id.linearBack->{
                findNavController().popBackStack()
            }

            // Undo looks only at the most recently added view. If it is a DrawingView, the view
            // stays in addedViews and one paint and one path move to the redo stacks. Otherwise
            // the view itself is removed.
            R.id.linearUndo->{
                val editor = photoEditor
                if (editor != null) {
                    val addedViews = editor.addedViews
                    if (addedViews.size > 0) {
                        val lastView = addedViews[addedViews.size - 1]
                        // A brush stroke is undone on the drawing view itself
                        if (lastView is DrawingView) {
                            val drawingView = editor.drawingView
                            if (drawingView != null) {
                                // Paint and path stacks are popped independently, so an empty
                                // stack on one side does not block the other.
                                if (!drawingView.drawnPaints.empty()) {
                                    drawingView.redoPaints.push(drawingView.drawnPaints.pop())
                                    drawingView.invalidate()
                                }
                                if (!drawingView.drawnPaths.empty()) {
                                    drawingView.redoPaths.push(drawingView.drawnPaths.pop())
                                    drawingView.invalidate()
                                }
                                drawingView.brushListener?.onBrushViewRemoved()
                            }
                            // Returns from onClick, skipping the view-removal steps below.
                            return
                        }
                        // The removed view is appended to redoViews, so redo restores the views in
                        // reverse order of their undo.
                        addedViews.removeAt(addedViews.size - 1)
                        editor.parentView.removeView(lastView)
                        editor.redoViews.add(lastView)
                        val listener = editor.onPhotoEditorListener
                        // The listener hears only about views tagged with EditorTag.
                        if (listener != null && lastView.tag is EditorTag) {
                            listener.onViewRemoved()
                        }
                    }
                }
            }

            // Redo mirrors undo on the last entry of redoViews. A DrawingView entry stays in that
            // list, and one path and one paint move back to the drawn stacks.
            R.id.linearRedo->{
                val editor = photoEditor
                if (editor != null) {
                    val redoViews = editor.redoViews
                    if (redoViews.size > 0) {
                        val lastView = redoViews[redoViews.size - 1]
                        // A brush stroke is redone on the drawing view itself
                        if (lastView is DrawingView) {
                            val drawingView = editor.drawingView
                            if (drawingView != null) {
                                if (!drawingView.redoPaths.empty()) {
                                    drawingView.drawnPaths.push(drawingView.redoPaths.pop())
                                    drawingView.invalidate()
                                }
                                if (!drawingView.redoPaints.empty()) {
                                    drawingView.drawnPaints.push(drawingView.redoPaints.pop())
                                    drawingView.invalidate()
                                }
                                drawingView.brushListener?.onBrushViewAdded(drawingView)
                            }
                            return
                        }
                        // A non-drawing view is moved from redoViews back onto both the parent and
                        // the end of addedViews.
                        redoViews.removeAt(redoViews.size - 1)
                        editor.parentView.addView(lastView)
                        editor.addedViews.add(lastView)
                        val tag = lastView.tag
                        val listener = editor.onPhotoEditorListener
                        if (listener != null && tag is EditorTag) {
                            listener.onViewAdded()
                        }
                    }
                }
            }
            // Next hides the sliders, shows progress, renders the editor view to a bitmap and
            // returns it to the activity.
            R.id.cardViewNext->{
                binding!!.linearSeekBrush.visibility=View.GONE
                showProgress()
                // Render binding.photoEditorView into a bitmap on the main thread, which alone may
                // touch the live view
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.Main) {
                        val view = binding!!.photoEditorView
                        try {
                            // The bitmap takes the view's current size. A zero width or height
                            // makes createBitmap throw, which is caught, and result becomes null.
                            val bitmap = Bitmap.createBitmap(
                                view.width,
                                view.height,
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(bitmap)
                            view.layout(view.left, view.top, view.right, view.bottom)
                            // Drawing the whole view captures the base image together with the
                            // strokes and added views it contains.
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

                    withContext(Dispatchers.Main) {
                        // Progress is hidden whether or not the render succeeded.
                        hideProgress()

                        // The result, which may be null, is handed to the activity 200 ms after
                        // the loading indicator is hidden, and the screen is left; unless the user
                        // has left it already.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The isAdded check stops requireActivity and findNavController from
                            // running after the fragment has been detached during the 200 ms
                            // delay.
                            if (!isAdded) return@postDelayed
                            // Set the result as the current edited bitmap
                            skipExport = true
                            val mainActivity = requireActivity() as? MainActivity
                            mainActivity?.setEditedBitmap(result)
                            findNavController().popBackStack()

                        }, 200)

                    }
                }
            }

            R.id.linearNeonBrush->{
                try {
                    // Only the positive button sets the brush colour; the on-selected listener does
                    // nothing. Any exception while building or showing the dialog is swallowed.
                    val builder = ColorPickerDialogBuilder
                        .with(requireActivity())
                        .setTitle(getString(R.string.choose_color))
                        .initialColor(
                            if (brushColor ==0) ContextCompat.getColor(
                                requireActivity(),
                                R.color.textLightIndigo
                            ) else brushColor
                        )
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener { }
                        .setPositiveButton(getString(R.string.ok)) { _, selectedColor, _ ->
                            brushColor = selectedColor
                            // Storing the colour as well as applying it makes the next dialog open
                            // on the last confirmed choice.
                            photoEditor?.drawingView?.setBrushColor(selectedColor)
                        }
                        .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .build()

                    builder.show()
                } catch (e: Exception) {
                    //no code
                }

            }
        }
    }

    /**
     * fromUser is ignored, so changes made by code are applied to the brush just as the user's
     * are.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when(seekBar?.id)
        {
            R.id.seekBarSize->{
                // The progress value is passed straight through as the brush size.
                photoEditor?.drawingView?.setBrushSize(progress.toFloat())
            }

            R.id.seekBarOpacity->{
                // Treats progress as a percentage and scales it to 0..255. For example, 50 gives
                // 0.5 * 255 = 127.5, which toInt truncates to 127, and 100 gives 255.
                val opacityProgress = progress / 100.0
                val opacityValue = (opacityProgress * 255).toInt()
                photoEditor?.drawingView?.setOpacity(opacityValue)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        //no code
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        //no code
    }

    /**
     * onStop also runs when the app goes to the background, not only when the screen is left. So
     * this logic runs in that case as well.
     */
    override fun onStop() {

        if (!skipExport) {
            // Without a Next export, the activity's edited bitmap is replaced by a mutable copy of
            // FinalFragment.resultBitmap, but only when that bitmap exists and is not recycled.
            if (FinalFragment.resultBitmap != null && !FinalFragment.resultBitmap!!.isRecycled) {
                val editedBitmap =
                    FinalFragment.resultBitmap?.copy(FinalFragment.resultBitmap!!.config, true)
                (requireActivity() as? MainActivity)?.setEditedBitmap(editedBitmap)
            }
        } else {
            // After a Next export, the result set in the delayed callback is kept and only
            // FinalFragment.SessionState.clearState() runs.
            FinalFragment.SessionState.clearState()
        }

        // The superclass call comes after the bitmap handling, so requireActivity above still has
        // an attached activity.
        super.onStop()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
