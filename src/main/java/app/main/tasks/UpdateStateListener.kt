/*
 * Watches Play install state and, once a flexible update has downloaded, shows a snackbar on the
 * view with id activity_main. The snackbar's RESTART action hands the update manager to
 * CompleteUpdateClickListener.
 */
package app.main.tasks

import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

class UpdateStateListener(
    private val appUpdateManager: AppUpdateManager,
    private val activity: MainActivity

) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        // Every other status, including progress and failures, is ignored, so the snackbar appears
        // only after the download completes.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // LENGTH_INDEFINITE keeps the snackbar on screen instead of letting it time out.
            val snackbar: Snackbar = Snackbar.make(
                activity.findViewById(R.id.activity_main),
                activity.getString(R.string.message_update_downloaded),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("RESTART", CompleteUpdateClickListener(appUpdateManager, 6))
            snackbar.setActionTextColor(
               ContextCompat.getColor(
                    activity
                ,com.callavex.cropper.R.color.pink))
            snackbar.show()
        }
    }
}
