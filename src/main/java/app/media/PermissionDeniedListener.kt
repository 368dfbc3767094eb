package app.media

import android.content.Context
import com.gun0912.tedpermission.PermissionListener
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

class PermissionDeniedListener(activity: MainActivity) : PermissionListener {

    private val context: Context = activity

    override fun onPermissionGranted() {
        // No action needed when permission is granted
    }

    /**
     * Lists the denied permissions in a message to the user. Granting a permission does nothing.
     */
    override fun onPermissionDenied(deniedPermissions: List<String>) {
        // Prepares a denial message to show to the user
        val message = "Permission Denied\n$deniedPermissions"
        AppUtils.showMessage(context, message)
    }
}
