/*
 * Runs a brush-painting screen over the activity's picture: it keeps a mutable copy as the base,
 * lists brush thumbnails loaded off the main thread, and switches the DrawView between paint and
 * erase. Binding the selected list row applies a brush, returning to paint mode and starting a
 * Glide load of that row's full image. Locked rows go through a reward ad: pendingPosition is set
 * before it, read by onRewardResult and reset by onAdClosed. The companion exposes this fragment's
 * brush-size row, eraser card and eraser seek bar from onViewCreated until onDestroy, and onStop
 * hands a copy back unless saved is true.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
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
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.alveVex.DrawView
import app.main.tasks.BaseFragment
import app.ui.helpers.ItemActionClickListener
import databinding.MagicBrushBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.alvevex.helpers.BitmapHistoryListener
import app.alvevex.helpers.BrushSizeListener
import app.alvevex.helpers.AlveVexClickListener
import app.alvevex.helpers.OpacityListener
import app.media.AppUtils
import app.media.BitmapTarget

class AlveVexFragment : BaseFragment(), View.OnClickListener, BaseFragment.RewardListener {

    /**
     * The fields live on the class, not the instance, so they point at the views onViewCreated
     * stored last, and a null field makes its update a no-op. With isEraser false nothing is
     * hidden: the eraser card is shown while DrawView.isDrawing is true, otherwise the brush-size
     * row.
     */
    companion object VisibilityHelper {
        var seekBrushLayout: LinearLayout? = null
        var eraserCard: MaterialCardView? = null
        var eraserSeekBar: AppCompatSeekBar? = null

        fun updateVisibility(isEraser: Boolean) {
            if (isEraser) {
                seekBrushLayout?.visibility = View.GONE
                eraserCard?.visibility = View.GONE
            } else {
                if (DrawView.isDrawing) {
                    eraserCard?.visibility = View.VISIBLE
                } else {
                    seekBrushLayout?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Null until onCreateView; every binding!! below assumes the view exists.
     */
    var binding: MagicBrushBinding? = null
    /**
     * Mutable copy from loadBaseBitmap; stays null if both load attempts fail, and cleanup nulls
     * it.
     */
    var baseBitmap: Bitmap? = null
    var isEraserMode = false
    var brushAdapter: BrushAdapter? = null
    /**
     * Read only by onStop in this class: true skips the hand-back and clears FinalFragment's
     * session state instead.
     */
    var saved = false
    /**
     * Limits onViewCreated to one extra loadBaseBitmap attempt per fragment instance.
     */
    var retried = false
    /**
     * The pen seek bar spans (10 - 4) / 1 = 6 steps, and the pen starts at 10 + 4 = 14.
     */
    val maxBrushSize = 10
    val minBrushSize = 4
    val step = 1
    val brushBitmaps = ArrayList<Bitmap>()
    /**
     * Filled by the same asset call as brushImageUrls, so one position indexes a thumbnail here
     * and its full image there.
     */
    var brushItems: ArrayList<String> = arrayListOf()
    var brushImageUrls: ArrayList<String> = arrayListOf()
    /**
     * -1 means no reward ad is pending; BrushRewardListener sets a row before showing the ad.
     */
    var pendingPosition = -1
    /**
     * Row restored when eraser mode ends; still -1 if no reward has been earned, so leaving eraser
     * mode then highlights no row.
     */
    var lastSelectedPosition = -1

    /**
     * Keeps one selected index and relies on notifyDataSetChanged to rebind every row. Binding the
     * selected row resets paint mode, clears brushBitmaps and reloads that brush, so each full
     * refresh repeats this; selectedPosition starts at 0, so the first bind loads the first brush.
     */
    inner class BrushAdapter : RecyclerView.Adapter<BrushAdapter.BrushViewHolder>() {
        var selectedPosition = 0
        override fun getItemCount(): Int = brushItems.size

        override fun onBindViewHolder(holder: BrushViewHolder, position: Int) {
            if (selectedPosition == position) {
                isEraserMode = false
                binding!!.imageViewEraser.setImageResource(R.drawable.ic_eraser)
                binding!!.linearSeekBrush.visibility = View.VISIBLE
                binding!!.cardViewEraser.visibility = View.GONE
                binding!!.drawView.drawMode = DrawView.DrawMode.PAINT
                // Emptied so nothing from an earlier selection remains before the new load.
                brushBitmaps.clear()
                if (brushImageUrls.isEmpty()) {
                    AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
                } else {
                    val activity = requireActivity()
                    val image = brushImageUrls[position]
                    val returnBitmapListener = BitmapHistoryListener(this@AlveVexFragment)
                    // A synchronous Glide failure still reaches the listener, as a null bitmap.
                    try {
                        Glide.with(activity as Context).asBitmap().load(image).into(BitmapTarget(returnBitmapListener))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        returnBitmapListener.onBitmapLoaded(null)
                    }
                }
                holder.mainLayout.background = ContextCompat.getDrawable(requireActivity(), R.drawable.square_border)
            } else {
                holder.mainLayout.background = ContextCompat.getDrawable(requireActivity(), R.drawable.border_grey)
            }
            // The lock overlay follows AppUtils.isBrushUnlocked for each position, independent of
            // selection.
            if (AppUtils.isBrushUnlocked(position)) {
                holder.lockedLayout.visibility = View.GONE
            } else {
                holder.lockedLayout.visibility = View.VISIBLE
            }

            // The click handler gets the row position, this fragment and the adapter; any failure
            // here is swallowed, leaving that row without image or click.
            try {
                AppUtils.loadImage(requireActivity(), brushItems[position], holder.brushImage)
                holder.brushImage.setOnClickListener(ItemActionClickListener(position, this@AlveVexFragment, this))
            } catch (e: Exception) {
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrushViewHolder {
            return BrushViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_brush, parent, false))
        }

        inner class BrushViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val brushImage: ImageView = itemView.findViewById(R.id.imageView)
            val lockedLayout: RelativeLayout = itemView.findViewById(R.id.relativeLocked)
            val mainLayout: RelativeLayout = itemView.findViewById(R.id.relativeMain)
        }
    }

    /**
     * Throws a NullPointerException naming the first required child that is absent; some lookups
     * are only checked and not passed to MagicBrushBinding. The root must be a ConstraintLayout,
     * or the cast fails.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_magic_brush, container, false)

        // Fails with the id's resource name when a required child view is absent
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val cardViewEraser = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewEraser)
            ?: missing(R.id.cardViewEraser)
        val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext)
            ?: missing(R.id.cardViewNext)
        val drawView = ViewBindings.findChildViewById<DrawView>(view, R.id.drawView)
            ?: missing(R.id.drawView)
        val eraserSeek = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.eraser_seek)
            ?: missing(R.id.eraser_seek)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: missing(R.id.imageViewBack)
        val imageViewEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraser)
            ?: missing(R.id.imageViewEraser)
        val imageViewMain = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewMain)
            ?: missing(R.id.imageViewMain)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewReset)
            ?: missing(R.id.imageViewReset)
        val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack)
            ?: missing(R.id.linearBack)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBottom)
            ?: missing(R.id.linearBottom)
        val linearEraser = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearEraser)
            ?: missing(R.id.linearEraser)
        val linearReset = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearReset)
            ?: missing(R.id.linearReset)
        val linearSeekBrush = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSeekBrush)
            ?: missing(R.id.linearSeekBrush)
        val penSeek = ViewBindings.findChildViewById<SeekBar>(view, R.id.pen_seek)
            ?: missing(R.id.pen_seek)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
            ?: missing(R.id.recyclerView)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeHeader)
            ?: missing(R.id.relativeHeader)
        val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain)
            ?: missing(R.id.relativeMain)
        val seekPen = ViewBindings.findChildViewById<SeekBar>(view, R.id.seek_pen)
            ?: missing(R.id.seek_pen)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack)
            ?: missing(R.id.textViewBack)
        val textViewEraser = ViewBindings.findChildViewById<TextView>(view, R.id.textViewEraser)
            ?: missing(R.id.textViewEraser)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewReset)
            ?: missing(R.id.textViewReset)

        val root = view as ConstraintLayout
        binding = MagicBrushBinding(
            root, cardViewEraser, cardViewNext, drawView, eraserSeek, imageViewEraser, imageViewMain,
            linearBack, linearEraser, linearReset, linearSeekBrush, penSeek,
            recyclerView, relativeMain, seekPen, textViewEraser
        )
        return root
    }

    /**
     * Nulls the companion's references so the class-level fields do not keep this fragment's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        seekBrushLayout = null
        eraserCard = null
        eraserSeekBar = null
    }

    /**
     * Unless Next handed the picture on, a mutable copy of the final result goes back to the
     * activity. A failed copy, including running out of memory, leaves the activity's bitmap as it
     * was.
     */
    override fun onStop() {
        if (!saved) {
            val bitmap = FinalFragment.resultBitmap
            if (bitmap != null && !bitmap.isRecycled) {
                try {
                    val source = FinalFragment.resultBitmap
                    val bitmapToSave = source?.copy(source.config, true)
                    (requireActivity() as? MainActivity)?.setEditedBitmap(bitmapToSave)
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
        }
        // Once Next has handed the picture on, the final fragment's session state is cleared.
        if (saved) {
            FinalFragment.SessionState.clearState()
        }
        super.onStop()
    }

    /**
     * The companion gets its views first, the activity's picture is checked before any setup, and
     * listeners are attached only once a picture exists. The brush list fills asynchronously, so
     * seek bars and clicks can be live before the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            ApplicationClass.analytics?.logEvent("AlveVexPage", Bundle())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        seekBrushLayout = binding!!.linearSeekBrush
        eraserCard = binding!!.cardViewEraser
        eraserSeekBar = binding!!.eraserSeek

        // Only looked at here; loadBaseBitmap takes it.
        val editedBitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(false)
        // Popping here returns before any listener, ad or adapter is set up.
        if (editedBitmap == null || editedBitmap.isRecycled) {
            findNavController().popBackStack()
            return
        }
        // Either failure kind triggers one more attempt; a second failure is swallowed, baseBitmap
        // stays null and the screen shows the activity's picture. loadBaseBitmap can also pop the
        // back stack itself.
        try {
            loadBaseBitmap()
        } catch (e: Exception) {
            if (!retried) {
                retried = true
                try {
                    loadBaseBitmap()
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
        } catch (e: OutOfMemoryError) {
            if (!retried) {
                retried = true
                try {
                    loadBaseBitmap()
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
        }
        // The activity's picture is shown first and replaced by the working copy only when that
        // copy exists and is not recycled.
        binding!!.imageViewMain.setImageBitmap(editedBitmap)
        baseBitmap?.let {
            if (!it.isRecycled) {
                binding!!.imageViewMain.setImageBitmap(it)
                baseBitmap = it
            }
        }
        // The lists are replaced on the IO dispatcher and the adapter is created back on the main
        // thread afterwards, so getItemCount sees the loaded lists; the lifecycle scope cancels
        // this if the fragment is destroyed first.
        lifecycleScope.launch {
            // The brushes come with the downloaded content: thumbnails for the list, full images to stamp.
            withContext(Dispatchers.IO) {
                brushItems = ArrayList(AppUtils.loadAssetFiles(requireActivity(), 1956))
                brushImageUrls = ArrayList(AppUtils.loadAssetFiles(requireActivity(), 1956))
            }
            brushAdapter = BrushAdapter()
            binding!!.recyclerView.adapter = brushAdapter
        }
        binding!!.penSeek.max = (maxBrushSize - minBrushSize) / step
        binding!!.drawView.setPenBrushSize(maxBrushSize + minBrushSize)
        binding!!.eraserSeek.max = 100
        binding!!.eraserSeek.progress = 25
        binding!!.penSeek.setOnSeekBarChangeListener(BrushSizeListener(this))
        binding!!.seekPen.setOnSeekBarChangeListener(OpacityListener(this))
        // Next, Reset and Back share AlveVexClickListener, told apart by 0, 1 and 2; the eraser
        // toggle goes to this fragment's onClick.
        binding!!.cardViewNext.setOnClickListener(AlveVexClickListener(this, 0))
        binding!!.linearEraser.setOnClickListener(this)
        binding!!.linearReset.setOnClickListener(AlveVexClickListener(this, 1))
        binding!!.linearBack.setOnClickListener(AlveVexClickListener(this, 2))
        loadRewardAd()
        rewardListener = this
    }

    /** Before the picture is rendered for Next. */
    fun prepareEditing() {
        showProgress()
    }

    /** Drops the brushes and the working copy when there is nothing to draw on. */
    fun cleanup() {
        brushBitmaps.clear()
        baseBitmap = null
    }

    /**
     * Asks the activity with true, unlike onViewCreated's check. Without a usable picture it drops
     * brushes and base and leaves the screen; a failing copy, such as one out of memory,
     * propagates to onViewCreated's retry.
     */
    fun loadBaseBitmap() {
        val editedBitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)
        if (editedBitmap == null || editedBitmap.isRecycled) {
            cleanup()
            findNavController().popBackStack()
            return
        }
        // Bitmap.copy with mutable true yields a new bitmap in the same config, separate from the
        // activity's.
        baseBitmap = editedBitmap.copy(editedBitmap.config, true)
    }

    /**
     * Unlocks pendingPosition, the row saved before the ad, not `requestCode`. Stored value: "7" when
     * nothing is saved yet. Otherwise the first comma-separated part, then "#", then the position,
     * so "3,5" with position 7 becomes "3#7".
     */
    override fun onRewardResult(requestCode: Int) {
        val pos = pendingPosition
        // A missing helper or missing value reads as empty, so the entry is just the position.
        val existingUnlocks = com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass.serviceHelper?.get("type_string", "magic_brush_unlock", null)?.toString().orEmpty()
        val updatedEntry = if (existingUnlocks.isEmpty()) {
            "$pos"
        } else {
            val colonSplit = existingUnlocks.split(",").toTypedArray()
            "${colonSplit[0]}#$pos"
        }
        // Without a helper nothing is stored, but the row below is still selected for this
        // session.
        if (ApplicationClass.serviceHelper != null) {
            ApplicationClass.serviceHelper?.put("type_string", "magic_brush_unlock", updatedEntry)
        }
        // Without an adapter, because the brush lists are not loaded yet, neither the selection
        // nor lastSelectedPosition changes; with one, the rebind of the unlocked row loads its
        // brush.
        brushAdapter?.let { adapter ->
            lastSelectedPosition = pendingPosition
            adapter.selectedPosition = lastSelectedPosition
            adapter.notifyDataSetChanged()
        }
    }

    override fun onAdClosed() {
        pendingPosition = -1
        loadRewardAd()
    }

    /**
     * Only the eraser control is handled here; a NullPointerException, such as from a null
     * binding, is swallowed.
     */
    override fun onClick(view: View) {
        try {
            if (view.id == R.id.linearEraser) {
                if (!isEraserMode) {
                    isEraserMode = true
                    binding!!.imageViewEraser.setImageResource(R.drawable.ic_paint)
                    binding!!.textViewEraser.text = getString(R.string.brush)
                    binding!!.cardViewEraser.visibility = View.VISIBLE
                    binding!!.linearSeekBrush.visibility = View.GONE
                    binding!!.drawView.drawMode = DrawView.DrawMode.ERASE
                    // -1 matches no row, so the rebind highlights nothing and loads no brush while
                    // erasing.
                    brushAdapter?.selectedPosition = -1
                    brushAdapter?.notifyDataSetChanged()
                } else {
                    // Restoring the selection makes the next bind of that row reload its brush and
                    // set paint mode too; with -1 nothing is selected and only the lines below
                    // switch to paint.
                    brushAdapter?.selectedPosition = lastSelectedPosition
                    brushAdapter?.notifyDataSetChanged()
                    isEraserMode = false
                    binding!!.imageViewEraser.setImageResource(R.drawable.ic_eraser)
                    binding!!.textViewEraser.text = getString(R.string.eraser)
                    binding!!.linearSeekBrush.visibility = View.VISIBLE
                    binding!!.cardViewEraser.visibility = View.GONE
                    binding!!.drawView.drawMode = DrawView.DrawMode.PAINT
                }
            }
        } catch (e: NullPointerException) {
        }
    }
}
