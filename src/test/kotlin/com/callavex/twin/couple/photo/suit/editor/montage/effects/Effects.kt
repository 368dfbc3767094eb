/*
 * Shared helpers for the effect-screen tests. They build solid-colour pictures, find the
 * navigation host and the fragment it currently shows, and open an effect screen by going through
 * the final screen's tool button. They also feed scripted one-finger drags. open() gives the
 * activity the picture before navigating, so the final screen shows it. backOnFinal and handedOn
 * are read after a tool's Next to see what came back.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.effects

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import org.robolectric.Shadows.shadowOf

/** Opens the effect screens from the final screen's tool menu, and touches them. */
object Effects {
    fun picture(width: Int, height: Int, color: Int): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment

    /**
     * This is the child fragment the navigation host marks as primary, which is the destination
     * shown last. It is null when none is set.
     */
    fun current(activity: MainActivity): Fragment? = navHost(activity).childFragmentManager.primaryNavigationFragment

    /** The final screen on [picture] (handed on as the first edit screen does), then its [tool] button. */
    fun open(activity: MainActivity, tool: Int, picture: Bitmap): Fragment {
        // The picture is set before navigating, so it is already on the activity when the final
        // screen is created.
        activity.setEditedBitmap(picture)
        navHost(activity).navController.navigate(R.id.finalFragment)
        AppStart.idle()
        val final = current(activity) as FinalFragment
        // The idle after this click lets the tool's navigation finish before the current fragment
        // is read.
        final.requireView().findViewById<View>(tool).performClick()
        AppStart.idle()
        // The !! throws if, after the click, the host shows no fragment.
        return current(activity)!!
    }

    /** Back on the final screen, which shows what the tool handed on. */
    fun backOnFinal(activity: MainActivity): FinalFragment? = current(activity) as? FinalFragment

    /** The picture the tool handed on: the final screen shows a copy of it. */
    fun handedOn(activity: MainActivity): Bitmap = shadowOf(backOnFinal(activity)!!.previewBitmap!!).createdFromBitmap

    /** A one-finger drag from (x0, y0) to (x1, y1) in the view's coordinates. */
    fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        // All events share one timestamp as both down time and event time, so the gesture has no
        // duration.
        val t = SystemClock.uptimeMillis()
        // Each event is dispatched and recycled right away. The also block only serves to do both
        // in one expression.
        fun send(action: Int, x: Float, y: Float) = MotionEvent.obtain(t, t, action, x, y, 0).also {
            view.dispatchTouchEvent(it)
            it.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x0, y0)
        // There are four moves at quarter steps. A drag from (100, 100) to (300, 300) sends moves
        // at (150, 150), (200, 200), (250, 250) and (300, 300).
        for (i in 1..4) send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4)
        send(MotionEvent.ACTION_UP, x1, y1)
        // This idle runs anything the touch handlers posted to the main looper before the caller
        // asserts.
        AppStart.idle()
    }
}
