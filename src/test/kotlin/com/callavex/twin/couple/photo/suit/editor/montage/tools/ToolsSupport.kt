/*
 * Helpers shared by the editing tools' tests: bitmaps built from a per-pixel colour function, the
 * screen currently shown by the nav host, opening a destination with a picture, polling while the
 * paused main looper advances, and synthetic touches. The object holds no state. Everything runs
 * on the test thread against Robolectric's main looper, so waitUntil is what lets posted work and
 * worker threads make progress.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.tools

import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Pictures, navigation, waiting and touches for the editing tools' tests. */
object ToolsSupport {
    fun picture(width: Int, height: Int, color: (Int, Int) -> Int): Bitmap {
        // Pixels are in row-major order: index i gives x = i % width and y = i / width, so with
        // width 100, index 250 is (50, 2).
        val pixels = IntArray(width * height) { color(it % width, it / width) }
        // A bitmap built from an int array is immutable, so a mutable copy is returned.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
    }

    fun navHost(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment

    /**
     * The nav host's primary navigation fragment is the destination on screen; this is null if
     * nothing has been shown.
     */
    fun current(activity: MainActivity): Fragment? = navHost(activity).childFragmentManager.primaryNavigationFragment

    /** Hands [picture] to the activity as the screens do and opens [destination]. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> open(activity: MainActivity, destination: Int, picture: Bitmap): T {
        // The picture is set before navigating, so it is already in place when the destination
        // opens.
        activity.setEditedBitmap(picture)
        navHost(activity).navController.navigate(destination)
        AppStart.idle()
        // The cast is unchecked; a wrong T fails only where the caller first uses the result as T.
        return current(activity) as T
    }

    /** Runs the main looper (and lets worker threads run) until [done] holds. */
    fun waitUntil(done: () -> Boolean) {
        // Up to 1000 rounds. Each sleeps 5 ms of real time for worker threads and moves the main
        // looper on by 20 ms, so the wait fails after about 5 s of sleep and 20 s of looper time.
        repeat(1000) {
            if (done()) return
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        fail("timed out")
    }

    fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        // The event goes back to the pool after the view has handled it.
        event.recycle()
    }

    fun tap(view: View, x: Float, y: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_UP, x, y)
    }

    fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0)
        // One move at the midpoint and one at the end, so listeners see two moves; a drag from (0,
        // 0) to (100, 40) passes (50, 20).
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2)
        touch(view, MotionEvent.ACTION_MOVE, x1, y1)
        touch(view, MotionEvent.ACTION_UP, x1, y1)
    }
}
