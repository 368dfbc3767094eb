package app.post

import android.view.View
import app.media.AppUtils

class ButtonClickListener(val operation: SelectionFragment, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Type 0 requests permissions with the callback flag false; any other type passes true.
        if (type == 0) {
            AppUtils.requestPermissions(operation.requireActivity(), CropPermissionCallback(operation, false))
        } else
            AppUtils.requestPermissions(
                operation.requireActivity(),
                CropPermissionCallback(operation, true)
            )
    }

}
