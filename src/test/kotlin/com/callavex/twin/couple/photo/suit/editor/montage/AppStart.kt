package com.callavex.twin.couple.photo.suit.editor.montage

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.SplashActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a user does: the launcher's splash, then the activity it opens. */
object AppStart {
    fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        idle()
        return main
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun home(activity: MainActivity): HomeFragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        return navHost.childFragmentManager.primaryNavigationFragment as HomeFragment
    }
}
