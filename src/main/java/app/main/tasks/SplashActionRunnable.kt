package app.main.tasks

import com.callavex.twin.couple.photo.suit.editor.montage.ui.SplashActivity

/**
 * Runs one of the splash screen's actions, selected by code.
 */
class SplashActionRunnable(
    private val activity: SplashActivity,
    private val code: Int
) : Runnable {
    override fun run() {
        // Code 0 advances currentStep to nextStep and navigates, 1 posts code 2 to the UI thread,
        // and any other code finishes.
        when (code) {
            0 -> {
                activity.currentStep = activity.nextStep
                activity.goToNextScreen()
            }
            1 -> {
                // Finishes the activity on the UI thread
                activity.runOnUiThread(SplashActionRunnable(activity, 2))
            }
            else -> {
                activity.finish()
            }
        }
    }
}
