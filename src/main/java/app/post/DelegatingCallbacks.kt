/*
 * Routes four unrelated callbacks (tab labelling, crop results, native ad loads and colour picks)
 * through one object, each narrowing target to the type it needs before acting. A crop result
 * either becomes a file path, which goes to the activity's bitmap cleanup and then the static crop
 * listener on SelectionFragment, or ends in an invalid-image toast. A target of the wrong type
 * throws ClassCastException at the first callback that casts it.
 */
package app.post

import android.content.DialogInterface
import androidx.activity.result.ActivityResultCallback
import app.callbacks.NativeAdListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.canhub.cropper.CropImageView
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.editor.TextEditorDialogFragment
import app.media.AppUtils

// One object serving several callback interfaces; each callback casts [target] to the
// receiver it expects.
class DelegatingCallbacks(val target: Any?, val kind: Int) :
    TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<CropImageView.CropResult>,
    NativeAd.OnNativeAdLoadedListener, ColorPickerClickListener {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val fragment = target as PostFragment
        // Only the tab at PostFragment.firstTab (0) is labelled my_post; every other position, for
        // example 1, gets the all label.
        tab.text = fragment.getString(if (position == PostFragment.firstTab) R.string.my_post else R.string.all)
    }

    override fun onActivityResult(cropResult: CropImageView.CropResult) {
        val fragment = target as SelectionFragment
        if (cropResult.isSuccessful) {
            val path = try {
                // Any exception while resolving the path is printed and turned into null, so the
                // invalid-image toast below handles it like an empty path.
                cropResult.getUriFilePath(fragment.requireActivity(), true)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Bitmaps are recycled before the new path is handed on. If cropResultListener is null, the
            // crop result is silently dropped.
            if (path.isNullOrEmpty().not()) {
                (fragment.requireActivity() as? MainActivity)?.recycleBitmaps()
                SelectionFragment.cropResultListener?.onImageCropped(path)
            } else {
                AppUtils.showToast(
                    fragment.requireContext(),
                    fragment.getString(R.string.image_invalid)
                )
            }
        } else {
            AppUtils.showToast(
                fragment.requireContext(),
                fragment.getString(R.string.image_invalid)
            )
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Casting to a nullable type lets a null target pass quietly; a non-null target of another
        // type still throws.
        val listener = target as NativeAdListener?
        listener?.onNativeAdLoaded(nativeAd)
    }

    override fun onClick(dialog: DialogInterface, selectedColor: Int, allColors: Array<Int?>) {
        val editorDialog = target as TextEditorDialogFragment
        // Text and hint take the same colour and colorCode records it; editText must already be
        // set or the !! throws.
        editorDialog.editText!!.setTextColor(selectedColor)
        editorDialog.editText!!.setHintTextColor(selectedColor)
        editorDialog.colorCode = selectedColor
    }
}
