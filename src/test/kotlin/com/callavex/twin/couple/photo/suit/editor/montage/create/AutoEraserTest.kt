/*
 * Drives the first edit screen's auto-eraser and eraser buttons through the gender sheet and
 * checks the outcomes. These are the server-processed female picture, the rewarded-ad gate, the
 * remote-config switch to the manual eraser, the server's error toast and the missing-picture
 * toast. Each test builds the screen with CreateFlow.launch and CreateFlow.initial on a generated
 * photo, then clicks views through the fragment's binding. The use count lives in Prefs under
 * eraserCountPref, so tests read it or seed it there. The remote flag is set back to true in
 * finally so later tests see it on.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.create

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dialogs.GenderSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.Prefs

@RunWith(RobolectricTestRunner::class)
class AutoEraserTest {
    /**
     * Idles first because the sheet is attached through a fragment transaction; the cast fails the
     * test if no GenderSheet is found under its simple class name as tag.
     */
    private fun sheet(initial: InitialFragment): GenderSheet {
        AppStart.idle()
        return initial.childFragmentManager.findFragmentByTag(GenderSheet::class.java.simpleName) as GenderSheet
    }

    /**
     * Reads the eraser count from Prefs, falling back to 0 when nothing was stored.
     */
    private fun erasedCount() = Prefs.get("type_int", "eraserCountPref", 0) as Int

    @Test
    fun autoEraserUploadsTheFemalePictureAndAppliesTheServersResult() {
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png"))
        val before = initial.femaleBitmap
        initial.binding.linearAutoEraser.performClick()
        sheet(initial).binding!!.relativeFemale.performClick()
        assertTrue(initial.loadingDialog!!.isShowing)
        // The count moving from 0 to 1 marks the server's result as applied; the new bitmap must
        // be a different object but keep the original width.
        assertTrue(AppStart.idleUntil { erasedCount() == 1 })
        assertTrue(initial.femaleBitmap !== before)
        assertEquals(before!!.width, initial.femaleBitmap!!.width)
        assertTrue(!initial.loadingDialog!!.isShowing)
    }

    @Test
    fun pastTheFreeCountTheRewardedAdResetsItAndTheEraserOpensAgain() {
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png"))
        // Seeding the count at 3 puts the user past the free uses, so the click must show the ad
        // dialog instead of the gender sheet.
        Prefs.put("type_int", "eraserCountPref", 3)
        initial.binding.linearAutoEraser.performClick()
        AppStart.idle()
        assertEquals(null, initial.childFragmentManager.findFragmentByTag(GenderSheet::class.java.simpleName))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // Accepting the ad must reset the count to 0 and then open the gender sheet.
        assertEquals(0, erasedCount())
        assertNotNull(sheet(initial))
    }

    @Test
    fun withTheRemoteFlagOffTheAutoEraserMenuOpensTheManualEraser() {
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png"))
        // Setting the auto_erase_working default to "false" switches the feature off; choosing
        // female must then open EraserFragment and leave the count at 0.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("auto_erase_working" to "false"))
        try {
            initial.binding.linearAutoEraser.performClick()
            sheet(initial).binding!!.relativeFemale.performClick()
            assertTrue(AppStart.idleUntil { CreateFlow.screen(activity) is EraserFragment })
            assertEquals(0, erasedCount())
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("auto_erase_working" to "true"))
        }
    }

    @Test
    fun aPictureWithoutASubjectShowsTheServersErrorCode() {
        val activity = CreateFlow.launch()
        // subject = false makes the photo plain background, so the server finds nothing to cut;
        // the app must toast message_invalid_image, count nothing and hide the loading dialog.
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "wall.png", subject = false))
        initial.binding.linearAutoEraser.performClick()
        sheet(initial).binding!!.relativeFemale.performClick()
        assertTrue(AppStart.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.message_invalid_image), ShadowToast.getTextOfLatestToast())
        assertEquals(0, erasedCount())
        assertTrue(!initial.loadingDialog!!.isShowing)
    }

    @Test
    fun eraserSheetAsksForAMissingPicture() {
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png"))
        initial.binding.linearEraser.performClick()
        // Only the female photo exists here, so choosing male must toast please_add_male and leave
        // InitialFragment on screen.
        sheet(initial).binding!!.relativeMale.performClick()
        AppStart.idle()
        assertEquals(activity.getString(R.string.please_add_male), ShadowToast.getTextOfLatestToast())
        assertSame(initial, CreateFlow.screen(activity))
    }
}
