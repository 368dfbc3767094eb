/*
 * Tests the first edit screen: the female and male photo cards, and the Zoom/Move target cycle
 * that decides which image takes touch. It also covers Next to the final screen, unlocking a suit
 * through the rewarded ad, and the background strip. Photos come from CreateFlow.photo with chosen
 * sizes, so the tests tell pictures apart by width. InitialFragment.currentTarget and
 * AppUtils.isSuitUnlocked are read through the class, not an instance, so they hold whatever the
 * flow has set so far.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.create

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface

@RunWith(RobolectricTestRunner::class)
class InitialEditTest {
    private fun tapTile(recycler: RecyclerView, position: Int) {
        // Scrolls first so the item is laid out; without it a far tile has no view holder and the
        // !! fails the test.
        recycler.scrollToPosition(position)
        AppStart.idle()
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppStart.idle()
    }

    @Test
    fun photoOpensWithCardsZoomTargetsAndNextToTheFinalScreen() {
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png", width = 120, height = 160))
        assertEquals(120, initial.femaleBitmap!!.width)
        // The decoded female picture must be the very bitmap shown in imageViewFemaleMain.
        assertSame(initial.femaleBitmap, (initial.binding.imageViewFemaleMain.drawable as android.graphics.drawable.BitmapDrawable).bitmap)

        // The male card crops another photo into the male picture.
        initial.binding.cardViewMale.performClick()
        // A blue 90 x 100 photo, so its width of 90 tells it apart from the 120-wide female photo.
        CreateFlow.answerCrop(activity, CreateFlow.photo(activity, "him.png", 0x1E88E5, 90, 100))
        assertTrue(AppStart.idleUntil { initial.maleBitmap != null })
        assertEquals(90, initial.maleBitmap!!.width)

        // The male card made him the target; Zoom/Move cycles suit, female, male, and only the
        // target takes touch.
        assertEquals(2, InitialFragment.currentTarget)
        initial.binding.linearZoom.performClick()
        assertEquals(3, InitialFragment.currentTarget)
        // Only the current target keeps an onTouchListener: at 3 the suit image has one and the
        // female image has none.
        assertNotNull(shadowOf(initial.binding.imageViewSuitMain).onTouchListener)
        assertNull(shadowOf(initial.binding.imageViewFemaleMain).onTouchListener)
        initial.binding.linearZoom.performClick()
        initial.binding.linearZoom.performClick()
        assertEquals(2, InitialFragment.currentTarget)
        assertNotNull(shadowOf(initial.binding.imageViewMaleMain).onTouchListener)

        // Next captures the preview and hands it to the final screen.
        val final = CreateFlow.final(activity, initial)
        assertTrue(AppUtils.isBitmapValid(final.baseBitmap))
        // The bitmap handed to FinalFragment is a capture of previewContainer, so the two widths
        // must be equal.
        assertEquals(initial.binding.previewContainer.width, final.baseBitmap!!.width)
    }

    @Test
    fun lockedSuitUnlocksThroughTheRewardedAdAndBackgroundsLoadInOrder() {
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png"))
        initial.binding.linearSuitBottom.performClick()
        val strip = initial.binding.recyclerViewSuitBack
        assertEquals(View.VISIBLE, initial.binding.linearRecycler.visibility)
        tapTile(strip, 2)
        // Tile 2 is locked: tapping it must show the ad dialog and keep its relativeLocked overlay
        // visible.
        assertFalse(AppUtils.isSuitUnlocked(2))
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(com.callavex.twin.couple.photo.suit.editor.montage.R.id.relativeLocked).visibility)

        // Declining keeps the suit locked; watching the ad unlocks and wears it.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button declines the ad, so the suit stays locked and a second tap opens a
        // new dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppStart.idle()
        assertFalse(AppUtils.isSuitUnlocked(2))
        tapTile(strip, 2)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        assertTrue(AppUtils.isSuitUnlocked(2))
        // Accepting the ad must unlock suit 2 and wear it, so suitIndex becomes 2.
        assertEquals(2, initial.suitIndex)

        // The background strip loads the tapped tile's picture; "none" takes it off.
        initial.binding.linearBackground.performClick()
        // The same recycler serves suits and backgrounds; after switching to backgrounds, tile 0
        // must set backgroundIndex to 0.
        tapTile(initial.binding.recyclerViewSuitBack, 0)
        assertEquals(0, initial.backgroundIndex)
        initial.binding.relativeNone.performClick()
        // relativeNone must set backgroundIndex to -1 and clear the background image's drawable.
        assertEquals(-1, initial.backgroundIndex)
        assertNull(initial.binding.imageViewBackgroundMain.drawable)
    }
}
