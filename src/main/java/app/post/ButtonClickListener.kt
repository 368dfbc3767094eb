package app.post

import android.view.View
import app.media.AppUtils

class ButtonClickListener(val fragment: SelectionFragment, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Type 0 (the Camera card) picks from the camera; any other type from the gallery.
        if (type == 0) {
            AppUtils.requestPermissions(fragment.requireActivity(), CropPermissionCallback(fragment, true))
        } else
            AppUtils.requestPermissions(
                fragment.requireActivity(),
                CropPermissionCallback(fragment, false)
            )
    }

}
