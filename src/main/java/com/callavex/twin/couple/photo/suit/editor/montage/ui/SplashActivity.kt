/*
 * Shows the splash layout and, after SPLASH_DELAY (1500 ms), runs SplashActionRunnable step 0 on
 * the main thread. currentStep starts at STEP_SPLASH, so goToNextScreen does nothing until
 * currentStep is STEP_HOME. It then opens MainActivity and runs step 1 at once. onDestroy removes
 * every pending callback, so the delayed step never runs on a destroyed activity.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.main.tasks.SplashActionRunnable
import com.callavex.twin.couple.photo.suit.editor.montage.R

class SplashActivity : AppCompatActivity() {
    var currentStep = STEP_SPLASH
    var nextStep = STEP_HOME
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        handler.postDelayed(SplashActionRunnable(this, 0), SPLASH_DELAY)
    }

    /** Opens the home once the splash step is over, then closes the splash. */
    fun goToNextScreen() {
        if (currentStep != STEP_HOME || isFinishing) return
        startActivity(Intent(this, MainActivity::class.java))
        SplashActionRunnable(this, 1).run()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val STEP_SPLASH = 0
        const val STEP_HOME = 1
        const val SPLASH_DELAY = 1500L
    }
}
