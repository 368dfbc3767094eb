/*
 * Runs an action on the AppUpdateManager when a view is clicked; any variant other than 6 makes
 * the click do nothing.
 */
package app.main.tasks

import android.view.View
import com.google.android.play.core.appupdate.AppUpdateManager

/**
 * Click actions on the store's update manager; variant 6 installs the downloaded update.
 */
class CompleteUpdateClickListener(private val manager: AppUpdateManager, private val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            6 -> manager.completeUpdate()
        }
    }
}
