/*
 * Checks fetched update info and, when an update is available and a flexible update is allowed,
 * starts the Play flexible update flow from MainActivity.
 */
package app.main.tasks

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

class AppUpdateListener(
    private val appUpdateManager: AppUpdateManager,
    private val activity: MainActivity

) : Function1<AppUpdateInfo, Unit> {
    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        val updateAvailable = appUpdateInfo.updateAvailability()

        if (updateAvailable == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // The install-state listener is registered before the flow starts, so a download that
            // finishes during the flow is still seen and offered as a restart.
            val updateListener = UpdateStateListener(appUpdateManager, activity)
            appUpdateManager.registerListener(updateListener)

            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                activity,
                101
            )
        }
    }

    }
