/*
 * Exercises the final edit screen reached through the create flow. It covers stickers and emoji
 * from the sticker sheet, text in a downloaded font, reset, saving to a PNG, the oil-paint network
 * check and handing a flattened picture to the splash tool. finalScreen clears
 * FinalFragment.SessionState first. The overlay lists, such as FinalFragment.clipArts,
 * stickerPaths and textArts, are read through the class and not an instance, so they outlive one
 * screen. Helpers idle Robolectric after each click or touch, so dialogs, sheets and recycler
 * items exist before the next assertion reads them.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.create

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.editor.TextArtView
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment
import java.io.File
import app.editor.TextEditorDialogFragment
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.bottomsheets.EmojiStickerSheet
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FinalEditTest {
    private fun finalScreen(): Pair<MainActivity, FinalFragment> {
        FinalFragment.SessionState.clearState()
        val activity = CreateFlow.launch()
        val initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png"))
        return activity to CreateFlow.final(activity, initial)
    }

    /**
     * Opens the sticker sheet from the toolbar and returns the fragment's bottomSheet field; the
     * !! fails the test if the click did not set it.
     */
    private fun sheet(final: FinalFragment): EmojiStickerSheet {
        final.binding.linearSticker.performClick()
        AppStart.idle()
        return final.bottomSheet!!
    }

    /**
     * Idles before the lookup because items are laid out only after a pass;
     * findViewHolderForAdapterPosition gives null for an item not laid out, and the !! then fails.
     */
    private fun tap(recycler: RecyclerView, position: Int) {
        AppStart.idle()
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppStart.idle()
    }

    /** A one-finger drag by screen coordinates (the handles read raw positions). */
    private fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        val time = SystemClock.uptimeMillis()
        // All three events share one timestamp, so the drag is a single down, move and up with no
        // time between them.
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, x0, y0), Triple(MotionEvent.ACTION_MOVE, x1, y1), Triple(MotionEvent.ACTION_UP, x1, y1))) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            // setLocation repeats the point, so each event sits exactly at (x, y) when it is
            // dispatched.
            event.setLocation(x, y)
            view.dispatchTouchEvent(event)
        }
        AppStart.idle()
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        AppStart.idle()
    }

    @Test
    fun pickedStickerIsPlacedOnThePictureAndItsXRemovesIt() {
        val (_, final) = finalScreen()
        tap(sheet(final).requireView().findViewById(R.id.recyclerViewSticker), 0)
        assertTrue(AppStart.idleUntil { FinalFragment.clipArts.size == 1 })
        val sticker = FinalFragment.clipArts[0]
        assertSame(final.binding.photoEditorView, sticker.parent)
        assertTrue(final.editor!!.addedViews.contains(sticker))

        // A drag moves it, the corner handle makes it bigger.
        val params = sticker.layoutParams as RelativeLayout.LayoutParams
        val left = params.leftMargin
        val width = sticker.width
        // Drags from the sticker's centre 40 pixels to the right; leftMargin must grow by exactly
        // 40, e.g. 100 becomes 140.
        drag(sticker, sticker.width / 2f, sticker.height / 2f, sticker.width / 2f + 40, sticker.height / 2f)
        assertEquals(left + 40, (sticker.layoutParams as RelativeLayout.LayoutParams).leftMargin)
        val handle = sticker.findViewById<View>(R.id.imageViewScale)
        // Drags the scale handle 40 pixels right and down from (5, 5); only growth of the width is
        // checked, not its amount.
        drag(handle, 5f, 5f, 45f, 45f)
        assertTrue(sticker.layoutParams.width > width)

        sticker.closeView.performClick()
        assertTrue(FinalFragment.clipArts.isEmpty())
        assertNull(sticker.parent)
        // The sticker must be gone from the editor's addedViews as well as from the layout,
        // matched by id.
        assertTrue(final.editor!!.addedViews.none { it.id == sticker.id })
    }

    @Test
    fun emojiIsAddedAndRemovedFromTheKeptOnes() {
        val (_, final) = finalScreen()
        // Picks position 2 in the emoji strip; the emoji is kept in stickerPaths and shown in a
        // TextArtView.
        tap(sheet(final).requireView().findViewById(R.id.recyclerViewEmoji), 2)
        assertEquals(1, FinalFragment.stickerPaths.size)
        val emoji = final.editor!!.borderedViews.single() as TextArtView
        // The kept entry equals the TextArtView's text, so stickerPaths holds the emoji string
        // itself for emoji.
        assertEquals(FinalFragment.stickerPaths[0], emoji.textView.text.toString())
        emoji.closeView.performClick()
        assertTrue(FinalFragment.stickerPaths.isEmpty())
        assertNull(emoji.parent)
    }

    private fun textEditor(activity: MainActivity): TextEditorDialogFragment {
        AppStart.idle()
        return activity.supportFragmentManager.findFragmentByTag(TextEditorDialogFragment.TAG) as TextEditorDialogFragment
    }

    /**
     * Sends a down and an up 50 ms apart at the view's centre, a real touch tap that does not go
     * through performClick.
     */
    private fun tapView(view: View) {
        val time = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppStart.idle()
    }

    @Test
    fun textWithAPickedFontReachesThePictureAndATapEditsItAgain() {
        // Clears the typeface kept on TextEditorDialogFragment's class, since a font picked in
        // another test would still be set.
        TextEditorDialogFragment.typeface = null
        val (activity, final) = finalScreen()
        final.binding.linearText.performClick()
        var editor = textEditor(activity)
        // The text editor asks for READ_MEDIA_IMAGES; after the grant the font list can fill,
        // which the next wait checks.
        CreateFlow.permit(Manifest.permission.READ_MEDIA_IMAGES)
        val fonts = editor.colorRecycler!!
        assertTrue(AppStart.idleUntil { (fonts.adapter?.itemCount ?: 0) > 0 })
        tap(fonts, 0)
        editor.editText!!.setText("Happy day")
        editor.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        AppStart.idle()
        val text = FinalFragment.textArts.single()
        assertSame(final.binding.photoEditorView, text.parent)
        assertEquals("Happy day", text.textView.text.toString())
        // The placed text must use the very Typeface object picked in the font list.
        assertSame(TextEditorDialogFragment.typeface, text.textView.typeface)

        // A touch tap on the placed text reopens the editor with its current text; saving must
        // replace the single textArts entry rather than add a second.
        tapView(text)
        editor = textEditor(activity)
        assertEquals("Happy day", editor.editText!!.text.toString())
        editor.editText!!.setText("Happy days")
        editor.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        AppStart.idle()
        assertEquals("Happy days", FinalFragment.textArts.single().textView.text.toString())
    }

    @Test
    fun textWithoutAFontAsksForOne() {
        TextEditorDialogFragment.typeface = null
        val (activity, final) = finalScreen()
        final.binding.linearText.performClick()
        val editor = textEditor(activity)
        // With typeface null no font was picked, so Next must add no text and toast
        // message_enter_text.
        editor.editText!!.setText("No font")
        editor.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        AppStart.idle()
        assertTrue(FinalFragment.textArts.isEmpty())
        assertEquals(activity.getString(R.string.message_enter_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileListWithoutTheFontsEntryLeavesTheTextEditorUsable() {
        val (activity, final) = finalScreen()
        // The server's file list ends before entry 8, the fonts' archive.
        MainActivity.contentFiles.removeAt(8)
        final.binding.linearText.performClick()
        val editor = textEditor(activity)
        CreateFlow.permit(Manifest.permission.READ_MEDIA_IMAGES)
        assertEquals(View.GONE, editor.progressBar!!.visibility)
        assertSame(editor, textEditor(activity))
    }

    @Test
    fun fontsFolderWithoutFontFilesStopsTheSpinnerAndSaysSo() {
        val (activity, final) = finalScreen()
        // The fonts' archive held its fonts inside a folder, so the fonts' folder has no font file.
        val fonts = File(AppUtils.getDownloadDir(activity) + "fonts")
        // Moves every font file one level down into fonts/fonts, so the top-level fonts folder
        // holds only a folder.
        val inner = File(fonts, "fonts").apply { mkdir() }
        fonts.listFiles { f -> f.isFile }!!.forEach { it.renameTo(File(inner, it.name)) }
        final.binding.linearText.performClick()
        val editor = textEditor(activity)
        CreateFlow.permit(Manifest.permission.READ_MEDIA_IMAGES)
        // Passes 5_000 to idleUntil and waits for the something_went_wrong toast, then checks that
        // the spinner is hidden.
        assertTrue(AppStart.idleUntil(5_000) { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.something_went_wrong) })
        assertEquals(View.GONE, editor.progressBar!!.visibility)
    }

    @Test
    fun resetTakesTheOverlaysOffAndSaveWritesThePngAndGoesHome() {
        val (activity, final) = finalScreen()
        tap(sheet(final).requireView().findViewById(R.id.recyclerViewEmoji), 0)
        assertEquals(1, final.editor!!.addedViews.size)
        final.binding.linearReset.performClick()
        // Confirming the reset dialog must empty addedViews and stickerPaths and leave
        // photoEditorView with exactly two children.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(final.editor!!.addedViews.isEmpty())
        assertTrue(FinalFragment.stickerPaths.isEmpty())
        assertEquals(1, final.binding.photoEditorView.childCount - 1)

        final.binding.cardViewNext.performClick()
        // Confirming the save dialog must write one picture and navigate home with the argument
        // from set to fromFinal.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(AppStart.idleUntil { CreateFlow.screen(activity) is HomeFragment })
        val saved = File(AppUtils.getPicturesFolder(activity)!!.path).listFiles()!!.single()
        // The name must be TCPS_ then digits then .png, e.g. TCPS_123.png, and the decoded width
        // must equal photoEditorView's width.
        assertTrue(saved.name.matches(Regex("TCPS_\\d+\\.png")))
        val picture = BitmapFactory.decodeFile(saved.path)
        assertEquals(final.binding.photoEditorView.width, picture.width)
        assertEquals("fromFinal", CreateFlow.screen(activity).arguments!!.getString("from"))
    }

    @Test
    fun oilPaintNeedsTheNetwork() {
        val (activity, final) = finalScreen()
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network must make the oil-paint button toast no_internet and keep the
        // final screen.
        shadowOf(manager).setActiveNetworkInfo(null)
        final.binding.linearOilPaint.performClick()
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertSame(final, CreateFlow.screen(activity))
    }

    @Test
    fun toolWithOverlaysFlattensThemIntoThePictureItHandsOn() {
        val (activity, final) = finalScreen()
        tap(sheet(final).requireView().findViewById(R.id.recyclerViewEmoji), 0)
        final.binding.linearSplash.performClick()
        // With an overlay on the picture the splash button asks first. Confirming hands
        // SplashEffectFragment a sourceBitmap as wide as photoEditorView and leaves a valid
        // resultBitmap.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(AppStart.idleUntil { CreateFlow.screen(activity) is SplashEffectFragment })
        assertEquals(final.binding.photoEditorView.width, SplashEffectFragment.sourceBitmap!!.width)
        assertTrue(AppUtils.isBitmapValid(FinalFragment.resultBitmap))
    }
}
