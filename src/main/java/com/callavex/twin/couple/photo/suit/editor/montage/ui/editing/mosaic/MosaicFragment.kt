/*
 * Builds a photo mosaic behind the edited picture taken from MainActivity, then lets the user
 * capture the combined screen and hand it back. The picker result fills tiles with file paths,
 * setThumbnails turns each path into a square bitmap of tileSize in thumbnails, and createMosaic
 * paints random thumbnails into a 1000 by 1000 grid set as the background of relativeMain. One
 * seek bar serves two tools: opacityMode decides whether it changes the picture's alpha or the
 * grid size, and the grid is rebuilt only when a drag ends. The Next card snapshots relativeMain
 * and passes it to MainActivity, and onStop uses imageAccepted to choose between restoring
 * FinalFragment's bitmap and clearing its saved state.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mosaic

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.callavex.fishbun.FishBun
import com.callavex.fishbun.adapter.image.impl.GlideAdapter
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import databinding.FragmentMosaicBinding
import ads.AdHelper
import config.CropDefaults
import app.main.tasks.BaseFragment
import app.media.AppUtils
import app.mosaic.SaveMosaicBitmap
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment itself listens to the seek bar and to every tool click, so onProgressChanged,
 * onStopTrackingTouch and onClick branch on opacityMode and view ids instead of using separate
 * listener objects.
 */
class MosaicFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    // Creating Views
    var binding: FragmentMosaicBinding? = null

    // Variable initializing
    var opacityMode: Boolean = false
    /**
     * Becomes true only after a valid snapshot is handed to MainActivity; onStop reads it to pick
     * between restoring and clearing.
     */
    var imageAccepted = false
    /**
     * One cropped bitmap per entry in tiles, in the same order; createMosaic picks indexes by
     * tiles.size and reads them here, so both lists are refilled together.
     */
    val thumbnails: ArrayList<Bitmap> = ArrayList()
    var tiles = ArrayList<String>()
    /**
     * The Uris last returned by the picker, passed back to it as the preselected images.
     */
    var images = ArrayList<Uri>()
    /**
     * Kept so that tilesPerSide times tileSize stays close to 1000, the side of the mosaic bitmap;
     * the defaults give 20 tiles of 50 pixels.
     */
    var tilesPerSide = 20
    var tileSize = 50

    /**
     * Registered while the fragment is constructed, since the result API requires registration
     * before the fragment starts; each result goes to handleGalleryResult.
     */
    val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleGalleryResult(result)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required child is looked up by id, and a missing one fails at once with its
        // resource name before the binding is assembled.
        val view = inflater.inflate(R.layout.fragment_mosaic, container, false)
        val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cardViewNext))

        val cardViewSeekBar = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewSeekBar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cardViewSeekBar))

        val imageViewBack = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewBack))

        val imageViewGallery = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewGallery)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewGallery))

        val imageViewMain = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewMain)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewMain))

        val imageViewOpacity = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewOpacity)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewOpacity))

        val imageViewSize = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSize)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewSize))

        val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linearBack))

        val linearBanner = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBanner)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linearBanner))

        val linearGallery = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearGallery)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linearGallery))

        val linearOpacity = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearOpacity)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linearOpacity))

        val linearSize = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSize)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linearSize))

        val relativeBottom = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeBottom)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.relativeBottom))

        val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.relativeMain))

        val seekBar = ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.seekBar))

        val textViewBack = ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textViewBack))

        val textViewGallery = ViewBindings.findChildViewById<TextView>(view, R.id.textViewGallery)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textViewGallery))

        val textViewOpacity = ViewBindings.findChildViewById<TextView>(view, R.id.textViewOpacity)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textViewOpacity))

        val textViewSize = ViewBindings.findChildViewById<TextView>(view, R.id.textViewSize)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textViewSize))

        // Only some of the looked-up views are passed to the binding, and the root is cast to
        // ConstraintLayout, so the layout's root must be that type.
        binding = FragmentMosaicBinding(
            view as ConstraintLayout,
            cardViewNext,
            cardViewSeekBar,
            imageViewGallery,
            imageViewMain,
            imageViewOpacity,
            imageViewSize,
            linearBack,
            linearBanner,
            linearGallery,
            linearOpacity,
            linearSize,
            relativeMain,
            seekBar,
            textViewGallery,
            textViewOpacity,
            textViewSize
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Analytics Events
        try {
            // An analytics failure is printed and ignored so it cannot stop the screen from
            // setting up.
            ApplicationClass.analytics?.logEvent("MosaicPage", Bundle())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The screen starts with every tool uncoloured and the seek bar hidden.
        resetToolColors()

        val src = (requireActivity() as? MainActivity)?.getEditedBitmap(clearAfter = true)
        // Without a usable bitmap from the activity the screen leaves at once and no listeners are
        // attached.
        if (src == null || src.isRecycled) {
            findNavController().popBackStack()
        } else {
            binding!!.imageViewMain.setImageBitmap(src)

            binding!!.seekBar.setOnSeekBarChangeListener(this)
            binding!!.cardViewNext.setOnClickListener(this)
            binding!!.linearGallery.setOnClickListener(this)
            binding!!.linearOpacity.setOnClickListener(this)
            binding!!.linearSize.setOnClickListener(this)
            binding!!.linearBack.setOnClickListener(this)

            lifecycleScope.launch {
                SaveMosaicBitmap(this@MosaicFragment, src).save()
            }
        }
        // The banner is requested on both paths, even right after popBackStack.
        AdHelper.loadBanner(requireActivity(), binding!!.linearBanner)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!opacityMode) {
            // Size mode maps progress to a grid: 0 gives 5 tiles of 200 pixels, 75 gives 20 of 50,
            // 100 gives 25 of 40. Integer division can leave an unpainted strip: 10 gives 7 tiles
            // of 142 pixels, covering 994 of the 1000.
            tilesPerSide = progress / 5 + 5
            tileSize = 1000 / tilesPerSide
        } else {
            // Opacity mode maps progress straight to alpha, so 80 gives 0.8, the same value
            // handleGalleryResult sets after picking.
            val imageAlpha = progress / 100.0f
            try {
                binding!!.imageViewMain.alpha = imageAlpha
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Only size mode rebuilds, and only on release, because each rebuild decodes every tile
        // file again and redraws the whole grid; opacity changes apply live.
        if (!opacityMode) {
            thumbnails.clear()
            setThumbnails()
            createMosaic()
        }
    }

    // Decodes every tile image downsampled to at most 200px and crops it to a square thumbnail
    fun setThumbnails() {
        // Exceptions and OutOfMemoryError are caught outside the loop, so the first failure ends
        // the pass and thumbnails keeps only the entries added before it.
        try {
            for (path in tiles) {
                val defaultOptions = BitmapFactory.Options()
                // The first pass reads only the dimensions, so no pixel memory is allocated.
                defaultOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, defaultOptions)
                var commonWidth = defaultOptions.outWidth
                var commonHeight = defaultOptions.outHeight
                var scale = 1
                // Halves both sides until each fits within 200 pixels, doubling the sample size
                // each time: 1600 by 1200 becomes 800 by 600, 400 by 300, then 200 by 150, giving
                // inSampleSize 8.
                do {
                    if (commonWidth <= 200 && commonHeight <= 200) {
                        break
                    }
                    commonWidth /= 2
                    commonHeight /= 2
                    scale *= 2
                } while (true)
                // A fresh Options object is used so the bounds-only flag from the first pass does
                // not carry over.
                val options = BitmapFactory.Options()
                options.inSampleSize = scale
                val bmp = BitmapFactory.decodeFile(path, options)
                // Thumbnails are cropped to the current tile size, so they must be rebuilt
                // whenever tileSize changes.
                thumbnails.add(
                    ThumbnailUtils.extractThumbnail(bmp, tileSize, tileSize)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.linearBack -> findNavController().popBackStack()
            // Hides the seek bar and uncolours the tools before the snapshot is taken.
            R.id.cardViewNext -> {
                resetToolColors()
                lifecycleScope.launch {
                    // The live view is drawn on the main thread, which alone may touch it.
                    val captured = withContext(Dispatchers.Main) {
                        val contentView = binding!!.relativeMain
                        try {
                            // createBitmap throws for a zero width or height, as happens before
                            // the view is laid out; that and running out of memory both yield
                            // null.
                            val bmp = createBitmap(contentView.width, contentView.height)
                            val canvas = Canvas(bmp)
                            // The view is laid out again at its current bounds, so it is drawn
                            // onto the canvas at the size it already has on screen.
                            contentView.layout(
                                contentView.left,
                                contentView.top,
                                contentView.right,
                                contentView.bottom
                            )
                            contentView.draw(canvas)
                            bmp
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                            null
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // Only a bitmap the validity check accepts reaches MainActivity;
                        // imageAccepted is set first so the onStop that follows leaving skips the
                        // restore path.
                        if (AppUtils.isBitmapValid(
                                captured
                            )
                        ) {
                            imageAccepted = true
                            (requireActivity() as? MainActivity)?.setEditedBitmap(captured)
                            findNavController().popBackStack()
                        } else {
                            AppUtils.showToast(
                                requireActivity(),
                                getString(R.string.invalid_image_select_again)
                            )
                        }
                    }
                }
            }

            R.id.linearOpacity -> {
                // The opacity tool only highlights itself and shows the seek bar; the bar keeps
                // its position, and onProgressChanged reads it as alpha from the next change.
                opacityMode = true
                resetToolColors()
                binding!!.imageViewOpacity.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding!!.textViewOpacity.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding!!.cardViewSeekBar.visibility = View.VISIBLE
            }

            R.id.linearSize -> {
                // Switching back to size mode does not rebuild anything until the seek bar is next
                // released.
                opacityMode = false
                resetToolColors()
                binding!!.imageViewSize.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding!!.textViewSize.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding!!.cardViewSeekBar.visibility = View.VISIBLE
            }

            R.id.linearGallery -> {
                // The picker is limited to 2 to 9 images and opens with the previous selection;
                // its result arrives through galleryLauncher, not here.
                val fishBun = FishBun.with(this@MosaicFragment)
                fishBun.setImageAdapter(GlideAdapter())
                    .setMaxCount(9)
                    .setAdProvider(CropDefaults.pickerAdPrimary, CropDefaults.pickerAdSecondary)
                    .setMinCount(2)
                    .setPickerSpanCount(4)
                    .setActionBarColor(
                        ContextCompat.getColor(requireActivity(), R.color.white),
                        ContextCompat.getColor(requireActivity(), R.color.white_trans), false
                    )
                    .setActionBarTitleColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.iconColor
                        )
                    )
                    .setHomeAsUpIndicatorDrawable(
                        ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.ic_back_main
                        )
                    )
                    .setButtonInAlbumActivity(true)
                    .hasCameraInPickerPage(true)
                    .setSelectedImages(images)
                    .setReachLimitAutomaticClose(false)
                    .setAllViewTitle(getString(R.string.gallery))
                    .setActionBarTitle(getString(R.string.gallery))
                    .textOnImagesSelectionLimitReached(getString(R.string.cannot_select_anymore))
                    .textOnNothingSelected(getString(R.string.please_select_two_or_more))
                    .startAlbumWithActivityResultCallback(galleryLauncher)
                // Highlighting happens after the picker is launched, and resetToolColors also
                // hides the seek bar while the gallery tool is active.
                resetToolColors()
                binding!!.imageViewGallery.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding!!.textViewGallery.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
            }
        }
    }

    /**
     * Returns every tool to iconColor and hides the seek bar; callers then colour one tool pink,
     * so at most one stays highlighted.
     */
    fun resetToolColors() {
        binding!!.cardViewSeekBar.visibility = View.GONE
        binding!!.imageViewGallery.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding!!.textViewGallery.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding!!.imageViewOpacity.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding!!.textViewOpacity.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding!!.imageViewSize.setColorFilter(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
        binding!!.textViewSize.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.iconColor
            )
        )
    }

    // Building Mosaic
    fun createMosaic() {
        try {
            // The mosaic is always 1000 by 1000 pixels, independent of the view size, and is
            // scaled as a background drawable.
            val finalImage = createBitmap(1000, 1000)
            val random = Random()
            val canv = Canvas(finalImage)
            // Each cell gets a thumbnail chosen at random, so the same image may repeat beside
            // itself. With 20 tiles per side, row 2, column 3 is drawn at x 150, y 100.
            for (i in 0..<tilesPerSide) {
                for (j in 0..<tilesPerSide) {
                    // With tiles empty, nextInt(0) throws IllegalArgumentException; the catch
                    // absorbs it, the background stays as it was, and hideProgress still runs.
                    val index = random.nextInt(tiles.size)
                    canv.drawBitmap(
                        thumbnails[index], (j * tileSize).toFloat(),
                        (i * tileSize).toFloat(), null
                    )
                }
            }
            binding!!.relativeMain.background = BitmapDrawable(resources, finalImage)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // Reached after success and after a caught failure alike.
        hideProgress()
    }

    /**
     * Handles the images returned by the gallery picker.
     */
    fun handleGalleryResult(result: ActivityResult) {
        // A cancelled picker leaves the current tiles and mosaic untouched.
        if (result.resultCode != RESULT_OK) return
        // From TIRAMISU on the typed getParcelableArrayListExtra is used, older versions use the
        // deprecated form, and a missing extra becomes an empty list.
        val selected: ArrayList<Uri> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.data?.getParcelableArrayListExtra("intent_path", Uri::class.java)
                ?: arrayListOf()
        } else {
            @Suppress("DEPRECATION")
            result.data?.getParcelableArrayListExtra("intent_path") ?: arrayListOf()
        }
        val filePaths = ArrayList<String>()
        if (selected.size > 0) {
            for (i in selected.indices) {
                try {
                    // Each Uri is resolved to a file path because setThumbnails decodes tiles with
                    // BitmapFactory.decodeFile.
                    val uriPath = AppUtils.getPathFromUri(
                        requireActivity(), selected[i]
                    )
                    // A null or empty path returns from the whole handler, dropping the selection
                    // even if earlier Uris resolved; an exception, in contrast, only skips that
                    // Uri.
                    if (uriPath.isNullOrEmpty()) return
                    filePaths.add(uriPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Tiles and thumbnails are replaced together so their indexes stay aligned for
        // createMosaic.
        if (filePaths.isNotEmpty()) {
            thumbnails.clear()
            tiles.clear()
            // images keeps every selected Uri, including ones whose lookup threw, while tiles
            // keeps only resolved paths, so the two lists can differ in length.
            images = selected
            tiles = filePaths
            try {
                setThumbnails()
                createMosaic()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Dims the main picture to 0.8 once a mosaic exists, the same as progress 80 in
                // opacity mode.
                binding!!.imageViewMain.alpha = 0.8f
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Rebuilds the thumbnails and the mosaic from the tiles. */
    fun refreshMosaic() {
        // Same sequence as releasing the seek bar in size mode; thumbnails must be cleared first
        // because setThumbnails only appends.
        thumbnails.clear()
        setThumbnails()
        createMosaic()
    }

    override fun onStop() {
        // Not applied: hand a copy of the final screen's bitmap back to the activity
        if (!imageAccepted) {
            // The activity receives a mutable copy made with copy, not FinalFragment.resultBitmap
            // itself, so the two hold separate bitmaps.
            val original = FinalFragment.resultBitmap
            if (original != null && !original.isRecycled) {
                (requireActivity() as? MainActivity)?.setEditedBitmap(
                    original.copy(original.config, true)
                )
            }
        } else {
            // Applied: clear the final screen's saved state
            // This runs only after the mosaic was accepted.
            FinalFragment.SessionState.clearState()
        }
        super.onStop()
    }

    companion object {
        const val defaultIndex: Int = 0
    }
}
