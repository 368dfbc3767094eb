/*
 * Handles the answer to a permission request from the selection screen. When permission is
 * granted, it starts the cropper through the fragment's crop launcher, set up for either camera or
 * gallery input. When it is refused, it shows a message asking the user to accept the app's
 * permissions.
 */
package app.post

import app.callbacks.ResultCallback
import app.media.AppUtils.showMessage
import com.callavex.cropper.CropImageContractOptions
import com.callavex.cropper.CropImageOptions
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import config.CropDefaults

class CropPermissionCallback(
    private val fragment: SelectionFragment,
    private val fromCamera: Boolean
) :
    ResultCallback {
    override fun onResult(isGranted: Boolean) {
        // Returns at once if the fragment is detached, because requireActivity throws when there
        // is no host activity.
        if (!fragment.isAdded) return
        (fragment.requireActivity() as? MainActivity)?.recycleBitmaps()
        if (isGranted) {
            val cropSpecification = CropImageOptions(
                fromCamera = fromCamera,
                fromGallery = !fromCamera,
                initialCropWindowPaddingRatio = 0.1f
            )
            val cropIntent = CropImageContractOptions(
                uri = null, cropImageOptions = cropSpecification, CropDefaults.cropType, CropDefaults.cropTitle
            )
            fragment.cropLauncher.launch(cropIntent)
        } else {
            showMessage(
                fragment.requireActivity(),
                fragment.getString(R.string.message_accept_app_permissions)
            )
        }
    }
}
