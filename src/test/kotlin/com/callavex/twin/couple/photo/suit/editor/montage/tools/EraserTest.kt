/*
 * Drives the eraser tool under Robolectric: once through the first edit screen's Eraser menu and
 * gender sheet, then opened directly on generated pictures of solid colour bands. The wand helper
 * taps so that the offset cursor lands on the wanted pixel, then waits for the fill to finish.
 * undoRedo clicks a button and waits for both counters to show the expected text. Tests read
 * pixels from the view's current bitmap, the per-step brush sizes, modes and paths, and the static
 * erased bitmaps held by InitialFragment, which the After method resets.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.tools

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.create.CreateFlow
import com.callavex.twin.couple.photo.suit.editor.montage.tools.ToolsSupport.drag
import com.callavex.twin.couple.photo.suit.editor.montage.tools.ToolsSupport.tap
import com.callavex.twin.couple.photo.suit.editor.montage.tools.ToolsSupport.waitUntil
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.EraserView
import dialogs.GenderSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class EraserTest {
    /**
     * nearRed differs from red by exactly 20 in each channel (255 vs 235, 0 vs 20). photoRed
     * equals the rgb the first test's photo is made with.
     */
    private val red = Color.rgb(255, 0, 0)
    private val nearRed = Color.rgb(235, 20, 20)
    private val blue = Color.rgb(0, 0, 255)
    private val photoRed = Color.rgb(0xE5, 0x39, 0x35)

    /** The erase results are static: the next test's app starts without them, as a new process would. */
    @After
    fun dropEraseResults() {
        InitialFragment.erasedFemaleBitmap = null
        InitialFragment.erasedMaleBitmap = null
    }

    private fun openEraser(activity: MainActivity, color: (Int, Int) -> Int): EraserFragment {
        // Sets InitialFragment's target to 1 before the tool opens. The picture is 320 x 320, each
        // pixel coloured by the given function.
        InitialFragment.currentTarget = 1
        val eraser = ToolsSupport.open<EraserFragment>(activity, R.id.eraserFragment, ToolsSupport.picture(320, 320, color))
        // Opening is asynchronous; the tool counts as ready once the view has a current bitmap.
        waitUntil { eraser.eraserView?.currentBitmap != null }
        return eraser
    }

    private fun EraserFragment.pixel(x: Int, y: Int) = eraserView!!.currentBitmap!!.getPixel(x, y)

    /** A wand tap: the cursor (where the tool acts) sits offsetPx above the finger. */
    private fun EraserFragment.wand(x: Int, y: Int) {
        val view = eraserView!!
        // Adding offsetPx to the finger's y puts the cursor on (x, y): wand(50, 100) acts on pixel
        // (50, 100).
        tap(view, x.toFloat(), (y + view.offsetPx).toFloat())
        waitUntil { !view.fillRunning }
    }

    private fun EraserFragment.undoRedo(button: View, undo: String, redo: String) {
        button.performClick()
        // Waits on both counters because the step completes asynchronously, then idles the main
        // looper so pending work ends before any pixel is read.
        waitUntil { binding!!.textViewUndo.text == undo && binding!!.textViewRedo.text == redo }
        AppStart.idle()
    }

    @Test
    fun wandErasesTheTappedColourUndoRedoAndNextHandItBack() {
        // the first edit screen's Eraser menu, the female picture in the gender sheet, then the ad
        val activity = CreateFlow.launch()
        // The photo is made in rgb 0xE53935. Eraser opens a gender sheet, found by its class-name
        // tag, and choosing female opens the tool.
        var initial = CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png", rgb = 0xE53935))
        initial.binding.linearEraser.performClick()
        AppStart.idle()
        (initial.childFragmentManager.findFragmentByTag(GenderSheet::class.java.simpleName) as GenderSheet).binding!!.relativeFemale.performClick()
        waitUntil { (ToolsSupport.current(activity) as? EraserFragment)?.eraserView?.currentBitmap != null }
        val eraser = ToolsSupport.current(activity) as EraserFragment
        val binding = eraser.binding!!
        assertNotNull(binding.imageViewEraserBackground.drawable)
        // Clicking the background button moves the backdrop choice to index 3.
        binding.imageViewBackground.performClick()
        assertEquals(3, eraser.backgroundIndex)

        // the picture is scaled to the screen: 120 x 160 fills 320 px of height
        val bitmap = eraser.eraserView!!.currentBitmap!!
        val (w, h) = bitmap.width to bitmap.height
        // A 120 x 160 picture scaled to 320 high is 240 wide, so w and h are read from the bitmap
        // rather than fixed.
        assertEquals(320, h)
        binding.imageViewAuto.performClick()
        assertEquals(View.VISIBLE, binding.linearSeekbarAuto.visibility)
        // Wand mode shows its threshold slider. The tap at (2, 2) fills from the corner's colour.
        eraser.wand(2, 2)
        // the plain background is gone to its last row, the person (white, in the middle) stays
        assertEquals(Color.TRANSPARENT, eraser.pixel(w - 1, h - 1))
        assertEquals(Color.WHITE, eraser.pixel(w / 2, h / 2))
        // One fill counts as one undo step.
        assertEquals("1", binding.textViewUndo.text)

        // Undo brings the corner back to photoRed with the counters at 0 and 1; redo clears it
        // again.
        eraser.undoRedo(binding.imageViewUndo, "0", "1")
        assertEquals(photoRed, eraser.pixel(w - 1, h - 1))
        eraser.undoRedo(binding.imageViewRedo, "1", "0")
        assertEquals(Color.TRANSPARENT, eraser.pixel(w - 1, h - 1))

        // Next: back on the first edit screen, which shows the erased picture
        binding.cardViewNext.performClick()
        waitUntil { ToolsSupport.current(activity) is InitialFragment }
        initial = ToolsSupport.current(activity) as InitialFragment
        // The erased picture is handed back through a static field, and the first edit screen
        // shows that very object.
        val erased = InitialFragment.erasedFemaleBitmap!!
        assertEquals(Color.TRANSPARENT, erased.getPixel(w - 1, h - 1))
        assertSame(erased, (initial.binding.imageViewFemaleMain.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun thresholdRerunsTheLastFillAndUndoneStepsStayUndone() {
        val activity = AppStart.launch()
        // Three vertical bands, each 100 px wide: red, nearRed and blue.
        val eraser = openEraser(activity) { x, _ -> if (x < 100) red else if (x < 200) nearRed else blue }
        val binding = eraser.binding!!
        binding.imageViewAuto.performClick()
        // threshold 30 (slider 20): a channel may differ by 20
        eraser.wand(50, 100)
        // The tap in the red band also clears nearRed at x 150, because nearRed is within 20 in
        // each channel.
        assertEquals(Color.TRANSPARENT, eraser.pixel(150, 100))
        // Lowering the slider reruns the last fill without a tap. Slider 20 gives threshold 30 and
        // slider 0 gives 10, so the threshold is progress plus 10. At 10, nearRed's difference of
        // 20 is too large: its band comes back while red stays erased.
        binding.seekBarThreshold.progress = 0
        waitUntil { !eraser.eraserView!!.fillRunning }
        assertEquals(10, eraser.eraserView!!.threshold)
        assertEquals(Color.TRANSPARENT, eraser.pixel(50, 100))
        assertEquals(nearRed, eraser.pixel(150, 100))
        assertEquals(blue, eraser.pixel(250, 100))
        // The rerun replaces the fill's undo step rather than adding a second one.
        assertEquals("1", binding.textViewUndo.text)

        eraser.undoRedo(binding.imageViewUndo, "0", "1")
        // A new fill after an undo drops the redo step, leaving the counters at 1 and 0.
        eraser.wand(250, 100)
        assertEquals("1", binding.textViewUndo.text)
        assertEquals("0", binding.textViewRedo.text)
        eraser.undoRedo(binding.imageViewUndo, "0", "1")
        eraser.undoRedo(binding.imageViewRedo, "1", "0")
        // The redone step is the blue fill; the first red fill, undone earlier, stays undone.
        assertEquals(red, eraser.pixel(50, 100))
        assertEquals(Color.TRANSPARENT, eraser.pixel(250, 100))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun brushRestoreZoomAndSlidersWorkAtTheCursor() {
        val activity = AppStart.launch()
        val eraser = openEraser(activity) { _, _ -> red }
        val binding = eraser.binding!!
        val view = eraser.eraserView!!
        binding.imageViewEraser.performClick()
        // The eraser button selects brush mode, which the static EraserView.mode reports as 1.
        assertEquals(1, EraserView.mode)
        assertEquals(View.VISIBLE, binding.linearSeekBar.visibility)
        // the brush is 18 dp (36 px here), the cursor 100 dp (200 px) above the finger
        view.shaderView!!.let { lens ->
            ToolsSupport.touch(view, 0, 100f, 500f)
            // Actions 0, 2 and 1 are MotionEvent's down, move and up. While the finger is down the
            // lens shows and the size bar hides; after up, the bar returns.
            assertTrue(lens.isTouching)
            assertEquals(View.INVISIBLE, binding.relativeSeekbar.visibility)
            ToolsSupport.touch(view, 2, 300f, 500f)
            ToolsSupport.touch(view, 1, 300f, 500f)
            AppStart.idle()
            assertFalse(lens.isTouching)
            assertEquals(View.VISIBLE, binding.relativeSeekbar.visibility)
        }
        // Step 0 is the brush stroke. 18 dp is 36 px at density 2, and a finger at y 500 less the
        // 200 px cursor offset gives a path centred at y 300.
        assertEquals(36, view.brushSizes[0])
        assertEquals(300f, bounds(view, 0).centerY(), 1f)
        assertEquals("1", binding.textViewUndo.text)

        // Size progress 8 gives a 20 px brush. With offset progress 100, the restore stroke
        // dragged at finger y 400 is centred at y 400, and its mode is recorded as 4.
        binding.seekbarSize.progress = 8
        binding.seekbarOffset.progress = 100
        binding.imageViewRestore.performClick()
        drag(view, 100f, 400f, 300f, 400f)
        assertEquals(4, view.modes[1])
        assertEquals(20, view.brushSizes[1])
        assertEquals(400f, bounds(view, 1).centerY(), 1f)

        binding.imageViewZoom.performClick()
        // through the parent, as a finger reaches it: the container follows the finger
        val x = binding.relativeMain.left + 100f
        val y = binding.relativeMain.top + 100f
        drag(binding.relativeMainParent, x, y, x + 50f, y + 30f)
        // The drag moved 50 px across and 30 px down, and the container's translation follows by
        // the same amounts.
        assertEquals(50f, binding.relativeMain.translationX, 1f)
        assertEquals(30f, binding.relativeMain.translationY, 1f)
    }

    /**
     * Bounds of the path recorded for one undo step; computeBounds with exact set to true measures
     * the curve itself, not only its control points.
     */
    private fun bounds(view: EraserView, step: Int) = RectF().also { view.paths[step].computeBounds(it, true) }
}
