// Stand-in for the FishBun image picker (com.sangcomz:fishbun, here under the app's package
// com.callavex.fishbun; no registry serves this fork): the builder members the app calls and a small
// working picker (PickerActivity) that lists the device's images and returns the chosen ones.
package com.callavex.fishbun

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.callavex.fishbun.adapter.image.ImageAdapter

class FishBun private constructor(private val context: Context) {

    fun setImageAdapter(imageAdapter: ImageAdapter): FishBunCreator {
        options = PickerOptions(imageAdapter)
        return FishBunCreator(context, options!!)
    }

    companion object {
        /** The result extra: an ArrayList<Uri> of the chosen images. */
        const val INTENT_PATH = "intent_path"

        /** The options of the picker that is open (the image adapter can't travel in an Intent). */
        var options: PickerOptions? = null

        fun with(fragment: Fragment) = FishBun(fragment.requireContext())
    }
}

class PickerOptions(val imageAdapter: ImageAdapter) {
    var maxCount = 10
    var minCount = 1
    var spanCount = 4
    var actionBarColor = 0xFF3F51B5.toInt()
    var statusBarColor = 0xFF303F9F.toInt()
    var actionBarTitleColor = 0xFFFFFFFF.toInt()
    var homeAsUpIndicator: Drawable? = null
    var title = "Album"
    var allViewTitle = "All"
    var selectedImages = ArrayList<Uri>()
    var reachLimitAutomaticClose = false
    var buttonInAlbumActivity = false
    var hasCamera = false
    var adUnits: Pair<String?, String?>? = null
    var textOnLimitReached: String? = null
    var textOnNothingSelected: String? = null
}

class FishBunCreator(private val context: Context, private val options: PickerOptions) {
    fun setMaxCount(count: Int) = apply { options.maxCount = count }
    fun setMinCount(count: Int) = apply { options.minCount = count }
    fun setPickerSpanCount(spanCount: Int) = apply { options.spanCount = spanCount }
    /** Ad units for the picker's banner; ads are not shown by this stand-in. */
    fun setAdProvider(primary: String?, secondary: String?) = apply { options.adUnits = primary to secondary }
    /**
     * isStatusBarLight is ignored here, while FishBun uses it to choose dark status-bar icons.
     */
    fun setActionBarColor(actionBarColor: Int, statusBarColor: Int, isStatusBarLight: Boolean) =
        apply { options.actionBarColor = actionBarColor; options.statusBarColor = statusBarColor }
    fun setActionBarTitleColor(color: Int) = apply { options.actionBarTitleColor = color }
    fun setHomeAsUpIndicatorDrawable(drawable: Drawable?) = apply { options.homeAsUpIndicator = drawable }
    fun setButtonInAlbumActivity(show: Boolean) = apply { options.buttonInAlbumActivity = show }
    /**
     * Only stored: PickerActivity shows no camera cell, unlike FishBun, which adds one to its
     * picker grid.
     */
    fun hasCameraInPickerPage(hasCamera: Boolean) = apply { options.hasCamera = hasCamera }
    fun setSelectedImages(images: ArrayList<Uri>) = apply { options.selectedImages = ArrayList(images) }
    fun setReachLimitAutomaticClose(close: Boolean) = apply { options.reachLimitAutomaticClose = close }
    fun setAllViewTitle(title: String) = apply { options.allViewTitle = title }
    fun setActionBarTitle(title: String) = apply { options.title = title }
    fun textOnImagesSelectionLimitReached(text: String) = apply { options.textOnLimitReached = text }
    fun textOnNothingSelected(text: String) = apply { options.textOnNothingSelected = text }

    fun startAlbumWithActivityResultCallback(launcher: ActivityResultLauncher<Intent>) {
        FishBun.options = options
        launcher.launch(Intent(context, PickerActivity::class.java))
    }
}
