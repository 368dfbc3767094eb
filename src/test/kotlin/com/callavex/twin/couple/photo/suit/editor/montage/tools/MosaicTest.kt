/*
 * Robolectric tests of the mosaic tool. Each test opens it, either through the whole create flow
 * or directly with ToolsSupport.open, and answers the gallery click with a faked picker result.
 * The tests then check the tile list, the background bitmap, the size and opacity seek bar, and
 * the hand-off back to the final screen or the restore on Back. FinalFragment keeps static state,
 * so it is cleared before each test, and openMosaic sets FinalFragment.resultBitmap before it
 * navigates. Drawing is checked through each bitmap's shadow description, which names the files
 * drawn into it, rather than through its pixels.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import com.callavex.fishbun.PickerActivity
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.create.CreateFlow
import com.callavex.twin.couple.photo.suit.editor.montage.tools.ToolsSupport.waitUntil
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mosaic.MosaicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MosaicTest {
    /** The final screen's overlays are static: the app starts without an earlier test's, as a new process does. */
    @Before
    fun dropOverlays() = FinalFragment.SessionState.clearState()

    /**
     * A solid green picture; the second test checks that this colour is back after Back.
     */
    private val green = Color.rgb(0, 200, 0)
    private val photo = ToolsSupport.picture(100, 100) { _, _ -> green }

    /**
     * Gives the final screen and the tool separate mutable copies, so neither can draw into the
     * other's bitmap or into photo.
     */
    private fun openMosaic(activity: MainActivity): MosaicFragment {
        FinalFragment.resultBitmap = photo.copy(Bitmap.Config.ARGB_8888, true)
        val mosaic = ToolsSupport.open<MosaicFragment>(activity, R.id.mosaicFragment, photo.copy(Bitmap.Config.ARGB_8888, true))
        // The tile list is not yet filled when open returns, so this polls until the single
        // starting tile appears.
        waitUntil { mosaic.tiles.size == 1 }
        return mosaic
    }

    /**
     * Writes a 60 x 60 PNG of one colour into the cache folder; its file name, such as red.png, is
     * what drawn() later finds in a bitmap's description.
     */
    private fun image(activity: MainActivity, name: String, color: Int): Uri {
        val file = File(activity.cacheDir, "$name.png")
        file.outputStream().use { ToolsSupport.picture(60, 60) { _, _ -> color }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun drawn(bitmap: Bitmap) = shadowOf(bitmap).description

    /**
     * Checks that the gallery click started the picker for a result, answers it with RESULT_OK and
     * the URIs under "intent_path", then idles so the fragment handles the result.
     */
    private fun pick(activity: MainActivity, mosaic: MosaicFragment, uris: List<Uri>) {
        mosaic.binding!!.linearGallery.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PickerActivity::class.java.name, request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("intent_path", ArrayList(uris)))
        AppStart.idle()
    }

    @Test
    fun pickedImagesTileBehindThePhotoAndNextHandsTheResultOn() {
        // the final screen's Mosaic tool; the picture itself is the first tile
        val activity = CreateFlow.launch()
        val final = CreateFlow.final(activity, CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png")))
        final.binding.linearMosaic.performClick()
        // Waits for two things: the mosaic screen is current and its starting tile has been added.
        waitUntil { (ToolsSupport.current(activity) as? MosaicFragment)?.tiles?.size == 1 }
        val mosaic = ToolsSupport.current(activity) as MosaicFragment
        val binding = mosaic.binding!!
        val red = image(activity, "red", Color.RED)
        val blue = image(activity, "blue", Color.BLUE)
        pick(activity, mosaic, listOf(red, blue))
        // After a pick the list holds only the picked paths, in pick order; the starting tile is
        // not kept.
        assertEquals(listOf(red.path, blue.path), mosaic.tiles)
        // 20 x 20 tiles of 50 px, drawn from both picked images (the legacy canvas records the draws)
        val tiles = (binding.relativeMain.background as BitmapDrawable).bitmap
        assertEquals(1000, tiles.width)
        // One thumbnail per picked image, each scaled to the 50 px tile side, so 20 tiles of 50 px
        // fill the 1000 px width.
        assertEquals(listOf(50, 50), mosaic.thumbnails.map { it.width })
        assertTrue(drawn(tiles).contains("red.png") && drawn(tiles).contains("blue.png"))
        // Without a touch on the opacity bar, the picture is shown over the tiles at 0.8.
        assertEquals(0.8f, binding.imageViewMain.alpha)

        // Size: 5 tiles a side, 200 px each
        binding.linearSize.performClick()
        assertEquals(View.VISIBLE, binding.cardViewSeekBar.visibility)
        binding.seekBar.progress = 0
        // Setting progress in code does not call onStopTrackingTouch, so the test calls it itself.
        // Progress 0 gives 5 tiles a side: 5 x 200 = 1000, the same width as before.
        mosaic.onStopTrackingTouch(binding.seekBar)
        assertEquals(listOf(200, 200), mosaic.thumbnails.map { it.width })
        assertEquals(5, mosaic.tilesPerSide)
        binding.linearOpacity.performClick()
        binding.seekBar.progress = 50
        // Opacity follows the progress at once, with no stop-tracking call needed: 50 gives 0.5.
        assertEquals(0.5f, binding.imageViewMain.alpha)

        // Next: back on the final screen with the picture over its tiles, as shown
        val shown = binding.relativeMain.width to binding.relativeMain.height
        binding.cardViewNext.performClick()
        waitUntil { ToolsSupport.current(activity) is FinalFragment }
        val result = (ToolsSupport.current(activity) as FinalFragment).baseBitmap!!
        assertEquals(shown, result.width to result.height)
        // The result is made from a bitmap whose drawing includes blue.png, so the tiles went into
        // it.
        assertTrue(drawn(shadowOf(result).createdFromBitmap).contains("blue.png"))
    }

    @Test
    fun anUnreadablePickKeepsTheTilesAndBackRestoresThePicture() {
        val activity = AppStart.launch()
        val mosaic = openMosaic(activity)
        // A copy, so the later comparison is not against the same list if the fragment changes it
        // in place.
        val tiles = ArrayList(mosaic.tiles)
        // One readable image plus one URI that cannot be opened; the whole pick is dropped and the
        // tiles stay as they were.
        pick(activity, mosaic, listOf(image(activity, "red", Color.RED), Uri.parse("content://nowhere/1")))
        assertEquals(tiles, mosaic.tiles)

        mosaic.binding!!.linearBack.performClick()
        AppStart.idle()
        val restored = activity.getEditedBitmap(false)!!
        // The centre pixel of the 100 x 100 picture shows the original green, with no tiles drawn
        // into it.
        assertEquals(green, restored.getPixel(50, 50))
        assertTrue(ToolsSupport.current(activity) !is MosaicFragment)
    }
}
