/*
 * Exercises the brush screen that the final screen's brush tool opens. open() waits for the
 * startup download to supply three brush assets, opens the screen on a 60×40 red picture, and
 * waits for the brush bitmaps to decode. row() forces the brush list through measure and layout so
 * that view holders exist. One test draws, erases and presses Next, then counts the brush stamps
 * in the returned bitmap's shadow description. The other declines and then accepts the
 * rewarded-video dialog for a locked brush, and checks the stored unlock and the cleared lock
 * overlay.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.effects

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.Prefs

@RunWith(RobolectricTestRunner::class)
class AlveVexTest {

    /** Opens the screen once the start's content download has brought the brushes (list 1956). */
    private fun open(): Pair<MainActivity, AlveVexFragment> {
        val activity = AppStart.launch()
        // The screen is opened only after exactly three files are found. Opened earlier, its brush
        // list would be empty.
        assertTrue(AppStart.idleUntil { AppUtils.loadAssetFiles(activity, 1956).size == 3 })
        val fragment = Effects.open(activity, R.id.linearBrush, Effects.picture(60, 40, Color.RED)) as AlveVexFragment
        // Brush bitmaps are decoded after the screen opens, so a drag before this point would have
        // nothing to stamp.
        assertTrue(AppStart.idleUntil { fragment.brushBitmaps.isNotEmpty() })
        return activity to fragment
    }

    /**
     * Counts the matrix-transform markers in the shadow bitmap's description. The test treats each
     * one as one brush stamp drawn onto the picture.
     */
    private fun stamps(description: String) = Regex("transformed by Matrix").findAll(description).count()

    private fun row(fragment: AlveVexFragment, position: Int): View {
        val list = fragment.binding!!.recyclerView
        // A measure with zero specs, followed by a layout into a 1000×200 box, makes the
        // RecyclerView create and bind holders. Before that, findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun brushStampsOnThePictureEraserClearsAndNextHandsItOn() {
        val (activity, fragment) = open()
        // The adapter's three rows match the three downloaded brush files.
        assertEquals(3, fragment.binding!!.recyclerView.adapter!!.itemCount)
        // Down stamps the brush at the finger and on two rings (1 + 3 + 6); so does each move of two steps.
        Effects.drag(fragment.binding!!.drawView, 100f, 100f, 300f, 300f)

        // The first click turns the eraser on and shows its card. The second click below turns it
        // off and hides the card again.
        fragment.binding!!.linearEraser.performClick()
        assertEquals(View.VISIBLE, fragment.binding!!.cardViewEraser.visibility)
        Effects.drag(fragment.binding!!.drawView, 100f, 100f, 150f, 150f)
        fragment.binding!!.linearEraser.performClick()
        assertEquals(View.GONE, fragment.binding!!.cardViewEraser.visibility)

        fragment.binding!!.cardViewNext.performClick()
        assertTrue(AppStart.idleUntil { Effects.backOnFinal(activity) != null })
        val result = shadowOf(Effects.handedOn(activity)).description
        // 50 is 10 stamps for the down plus 10 for each of the drag's four moves. The eraser drag
        // adds no stamps.
        assertEquals(50, stamps(result))
        // What follows the last stamp is a Path: the eraser stroke was drawn over the stamps.
        assertTrue(result.substringAfterLast("transformed by Matrix").contains("Path"))
    }

    @Test
    fun lockedBrushUnlocksThroughTheRewardedAdAndResetLeaves() {
        val (activity, fragment) = open()
        // In this fixture row 2 is the locked brush and row 1 is a free one.
        val locked = row(fragment, 2)
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.relativeLocked).visibility)
        assertEquals(View.GONE, row(fragment, 1).findViewById<View>(R.id.relativeLocked).visibility)

        // Declining the video keeps it locked.
        locked.findViewById<View>(R.id.imageView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppStart.idle()
        // The negative button leaves the brush locked, and nothing is stored for it.
        assertFalse(AppUtils.isBrushUnlocked(2))

        locked.findViewById<View>(R.id.imageView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // The unlocked brush is stored as its position, written as a string under
        // magic_brush_unlock.
        assertEquals("2", Prefs.get("type_string", "magic_brush_unlock", ""))
        assertTrue(AppUtils.isBrushUnlocked(2))
        // Unlocking also selects the brush that was unlocked.
        assertEquals(2, fragment.brushAdapter!!.selectedPosition)
        assertEquals(View.GONE, row(fragment, 2).findViewById<View>(R.id.relativeLocked).visibility)

        fragment.binding!!.linearReset.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // Confirming Reset leaves the brush screen and lands back on the final screen.
        assertTrue(Effects.backOnFinal(activity) != null)
    }
}
