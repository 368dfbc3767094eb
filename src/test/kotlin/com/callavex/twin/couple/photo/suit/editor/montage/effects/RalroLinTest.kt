/*
 * Tests the server-backed paint-effect screen that the final screen's oil-paint button opens, on a
 * 96×64 picture of (200, 40, 40). open() waits for the startup download to bring three effect
 * assets before it navigates. row() lays out the list so that holders exist. The tests apply an
 * effect and check the size and colour of the server's answer. They also unlock a locked effect
 * through the rewarded dialog. Finally they check that, with no active network, the screen shows
 * the no-internet toast and never builds its adapter.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.effects

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.ralroLin.RalroLinFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.Prefs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RalroLinTest {

    private fun open(activity: MainActivity): RalroLinFragment {
        // The effect screen is opened only once exactly three asset files are present for list
        // 1957.
        assertTrue(AppStart.idleUntil { AppUtils.loadAssetFiles(activity, 1957).size == 3 })
        return Effects.open(activity, R.id.linearOilPaint, Effects.picture(96, 64, Color.rgb(200, 40, 40))) as RalroLinFragment
    }

    /**
     * A measure with zero specs and a layout into 1000×200 make the list create holders. Without
     * it, findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun row(fragment: RalroLinFragment, position: Int): View {
        val list = fragment.binding!!.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun effectFromTheServerChangesThePictureAndNextHandsItOn() {
        val activity = AppStart.launch()
        val fragment = open(activity)
        // The adapter is made only once the effect list arrives, which happens after the screen
        // opens.
        assertTrue(AppStart.idleUntil { fragment.adapter != null })
        assertEquals(3, fragment.adapter!!.itemCount)
        // The art types are file paths, so only the file name is compared.
        assertEquals("art_1.png", File(fragment.artEffects!![0].artType!!).name)

        fragment.binding!!.cardViewNext.performClick()
        // Next before any effect is applied is refused with this toast, and the screen stays open.
        assertEquals(activity.getString(R.string.please_add_art), ShadowToast.getTextOfLatestToast())

        row(fragment, 0).findViewById<View>(R.id.imageView).performClick()
        // isApplied turns true once the server's answer for the tapped effect has been taken in.
        assertTrue(AppStart.idleUntil { fragment.isApplied })
        val result = fragment.resultBitmap!!
        // The upload is the picture scaled to 960 wide with a 30-row band on top; 32 rows come off the answer.
        assertEquals(960, result.width)
        // 96×64 scaled to 960 wide is 960×640. The 30-row band makes it 670, and taking off 32
        // rows leaves 638.
        assertEquals(638, result.height)
        // Sepia, computed by the server from the picture: (200, 40, 40) becomes about (117, 104, 81).
        val pixel = result.getPixel(480, 400)
        // Each channel may be off by up to 6 from the expected sepia value.
        assertEquals(117.0, Color.red(pixel).toDouble(), 6.0)
        assertEquals(104.0, Color.green(pixel).toDouble(), 6.0)
        assertEquals(81.0, Color.blue(pixel).toDouble(), 6.0)

        fragment.binding!!.cardViewNext.performClick()
        assertTrue(AppStart.idleUntil { Effects.backOnFinal(activity) != null })
        // The final screen gets the very Bitmap object the effect produced, not a copy of it.
        assertSame(result, Effects.handedOn(activity))
    }

    @Test
    fun lockedEffectIsAppliedAfterTheRewardedAd() {
        val activity = AppStart.launch()
        val fragment = open(activity)
        assertTrue(AppStart.idleUntil { fragment.adapter != null })
        assertEquals(View.VISIBLE, row(fragment, 2).findViewById<View>(R.id.relativeLocked).visibility)

        row(fragment, 2).findViewById<View>(R.id.imageView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // The unlocked effect is stored as its position, written as a string under
        // paint_filter_unlock.
        assertEquals("2", Prefs.get("type_string", "paint_filter_unlock", ""))
        assertEquals(View.GONE, row(fragment, 2).findViewById<View>(R.id.relativeLocked).visibility)
        // After the unlock, the effect is applied without a second tap.
        assertTrue(AppStart.idleUntil { fragment.isApplied })
    }

    @Test
    fun withoutNetworkTheListIsNotFetched() {
        val activity = AppStart.launch()
        assertTrue(AppStart.idleUntil { AppUtils.loadAssetFiles(activity, 1957).size == 3 })
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline to code that reads the active
        // network info.
        shadowOf(manager).setActiveNetworkInfo(null)
        // The screen checks for itself (the final screen's button checks before it too).
        activity.setEditedBitmap(Effects.picture(96, 64, Color.RED))
        // This navigates straight to the effect screen rather than using the final screen's
        // button, so it is only the screen's own check that is tested.
        Effects.navHost(activity).navController.navigate(R.id.ralroLinFragment)
        AppStart.idle()
        val fragment = Effects.current(activity) as RalroLinFragment
        // A second idle runs work the screen posted while it was starting, before the toast is
        // read.
        AppStart.idle()
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        // The adapter stays null because no list was fetched.
        assertNull(fragment.adapter)
    }
}
