/*
 * Test helpers that bring the app up under Robolectric the way a device would. launch starts
 * BackendServer, points remote-config defaults at it, resets FileProvider's static cache and
 * creates every manifest content provider. It then runs the launcher's SplashActivity until its
 * delay ends, checks that it started MainActivity, and runs that activity visibly up to resume.
 * The idle helpers drain the main looper, and home digs the HomeFragment out of the navigation
 * host.
 */
package com.callavex.twin.couple.photo.suit.editor.montage

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.SplashActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a user does: the launcher's splash, then the activity it opens. */
object AppStart {
    fun launch(): MainActivity {
        backend()
        val app = RuntimeEnvironment.getApplication()
        // Android creates the manifest's content providers as the app starts; Robolectric only on first use.
        // FileProvider keeps its folders per authority in a static map: drop the last test's folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // GET_META_DATA is needed so each ProviderInfo carries the meta-data from which
        // FileProvider reads its paths.
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        // providers is null when none are declared; passing each ProviderInfo to create gives the
        // provider its manifest authority.
        app.packageManager.getPackageInfo(app.packageName, flags).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // Advances the paused main looper's clock by the splash delay, so the splash's delayed
        // start of the next activity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        idle()
        return main
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (work on other threads posts back to it); false on time-out. */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
            idle()
        }
        return true
    }

    /** Starts the backend replacement (once, on a free port) and points remote config at it; answers its URL. */
    fun backend(): String = BackendServer.start().also {
        // art_url is the site URL with art/ appended directly. As defaults, both apply only where
        // no fetched value exists.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("site_url" to it, "art_url" to "${it}art/"))
    }

    fun home(activity: MainActivity): HomeFragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        return navHost.childFragmentManager.primaryNavigationFragment as HomeFragment
    }
}
