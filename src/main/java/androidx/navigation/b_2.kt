package androidx.navigation

import android.view.View
import com.google.android.play.core.appupdate.AppUpdateManager

/**
 * Click actions on the store's update manager; variant 6 installs the downloaded update.
 */
class b_2(private val manager: AppUpdateManager, private val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            6 -> manager.completeUpdate()
        }
    }
}
