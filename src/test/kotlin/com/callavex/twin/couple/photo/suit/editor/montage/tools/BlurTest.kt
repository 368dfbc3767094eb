/*
 * Runs the blur tool under Robolectric: first reached from the final screen's Focus button, then
 * opened directly on a striped picture. Each test waits, through waitUntil or by running
 * main-looper tasks one at a time, until the tool's overlays or a new blur are ready before it
 * asserts. The focus test drags and taps the movable area, switches shape, presses Next and checks
 * what the final screen receives. The strength test moves the slider, waits for a fresh blurred
 * bitmap, and checks that Back gives the activity the untouched picture.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.create.CreateFlow
import com.callavex.twin.couple.photo.suit.editor.montage.tools.ToolsSupport.waitUntil
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.blur.BlurFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BlurTest {
    /** The final screen's overlays are static: the app starts without an earlier test's, as a new process does. */
    @Before
    fun dropOverlays() = FinalFragment.SessionState.clearState()

    /** Black and white stripes, 2 px wide: any blur turns them grey. */
    private val stripes = ToolsSupport.picture(120, 80) { x, _ -> if (x / 2 % 2 == 0) Color.BLACK else Color.WHITE }

    /**
     * Gives the final screen's result and the tool's input separate mutable copies, so neither
     * shares pixels with stripes, which later checks use as the unchanged reference. It then
     * blocks until the blur view holds its four overlay children.
     */
    private fun openBlur(activity: MainActivity): BlurFragment {
        FinalFragment.resultBitmap = stripes.copy(Bitmap.Config.ARGB_8888, true)
        val blur = ToolsSupport.open<BlurFragment>(activity, R.id.blurFragment, stripes.copy(Bitmap.Config.ARGB_8888, true))
        waitUntil { blur.relativeBlurHasOverlays() }
        return blur
    }

    /**
     * Ready means the fragment has a view and relativeBlur has exactly four children. Any other
     * count, or a missing view, keeps waitUntil polling.
     */
    private fun BlurFragment.relativeBlurHasOverlays() = view != null && binding.relativeBlur.childCount == 4

    /** Pixels that differ, on a grid over the pictures (of one size). */
    private fun changed(a: Bitmap, b: Bitmap) =
        (0 until a.width step 2).sumOf { x -> (0 until a.height step 2).count { y -> a.getPixel(x, y) != b.getPixel(x, y) } }

    /** On a density-2 screen, as README's start's, where Next once captured the picture at twice its size. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun focusBlursAroundAMovableAreaAndNextHandsTheResultOn() {
        // the final screen's Focus tool
        val activity = CreateFlow.launch()
        // Goes from a "her.png" photo through the first edit screen to the final screen. The copy
        // keeps the pre-blur pixels as a reference even if baseBitmap changes later.
        var final = CreateFlow.final(activity, CreateFlow.initial(activity, CreateFlow.photo(activity, "her.png")))
        val picture = final.baseBitmap!!.copy(Bitmap.Config.ARGB_8888, false)
        final.binding.linearFocus.performClick()
        // The Focus click navigates asynchronously, so the test polls until the current fragment
        // is a BlurFragment with its four overlays.
        waitUntil { (ToolsSupport.current(activity) as? BlurFragment)?.relativeBlurHasOverlays() == true }
        val blur = ToolsSupport.current(activity) as BlurFragment
        val controller = blur.controller
        assertTrue(changed(picture, controller.blurredBitmap!!) > 0)
        // the sharp picture stays behind the blurred layer
        val sharp = (blur.binding.relativeBlur.background as BitmapDrawable).bitmap
        // Zero changed pixels means the background drawable shows the picture itself at every
        // sampled point, not a blurred copy.
        assertEquals(0, changed(picture, sharp))

        // a drag on the picture moves the circle; a tap puts it where the finger is
        val area = controller.secondaryAnimator!!
        val start = area.position.centerX
        val root = activity.window.decorView
        // Touches go to the window's root view, so positions inside relativeBlur are shifted by
        // its location in the window.
        val at = IntArray(2).also { blur.binding.relativeBlur.getLocationInWindow(it) }
        fun touch(action: Int, x: Float, y: Float) = ToolsSupport.touch(root, action, at[0] + x, at[1] + y)
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_MOVE, 120f, 100f)
        touch(MotionEvent.ACTION_MOVE, 140f, 100f)
        touch(MotionEvent.ACTION_UP, 140f, 100f)
        // The finger moved from x 100 to x 140, so the centre must move by the same 40 px, within
        // half a pixel.
        assertEquals(start + 40f, area.position.centerX, 0.5f)
        touch(MotionEvent.ACTION_DOWN, 60f, 90f)
        touch(MotionEvent.ACTION_UP, 60f, 90f)
        // A down and up at one point count as a tap, which places the centre at (60, 90) in
        // relativeBlur's coordinates.
        assertEquals(60f, area.position.centerX, 0.5f)
        assertEquals(90f, area.position.centerY, 0.5f)

        blur.binding.linearSquare.performClick()
        // linearSquare switches the focus shape, which the controller reports as state 1.
        assertEquals(1, controller.state)
        // The expected capture description, built from the blur view's own width and height in
        // pixels.
        val shown = blur.binding.relativeBlur.let { "Bitmap (${it.width} x ${it.height})" }
        // Next: back on the final screen with the blurred picture, at the picture's size
        blur.binding.cardViewNext.performClick()
        // the picture handed on, caught a task at a time before the final screen takes it
        var handed: Bitmap? = null
        // Runs at most 6000 main-looper tasks with a 5 ms sleep before each, about 30 s in all.
        // Once handed is set, the remaining iterations return at once.
        repeat(6000) {
            if (handed != null) return@repeat
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).runOneTask()
            handed = activity.getEditedBitmap(false)
        }
        // Robolectric records what it was drawn from: a capture at the view's own size, not twice it
        assertEquals(shown, shadowOf(handed!!).description.lines().first())
        waitUntil { ToolsSupport.current(activity) is FinalFragment }
        final = ToolsSupport.current(activity) as FinalFragment
        val result = final.baseBitmap!!
        // The result has the pre-blur width and height but different pixels, so the blur reached
        // the final screen without a resize.
        assertEquals(picture.width, result.width)
        assertEquals(picture.height, result.height)
        assertTrue(changed(picture, result) > 0)
    }

    /**
     * Starts from the blur tool opened directly, with the stripes as its input.
     */
    @Test
    fun strengthReblursWithinTheToolkitRadiusAndBackRestoresThePicture() {
        val activity = AppStart.launch()
        val blur = openBlur(activity)
        val slider = blur.binding.seekBarBlur
        val strong = blur.controller.blurredBitmap!!
        // Progress 0 maps to radius 1 and progress 40 to radius 25. The re-blur is started by
        // calling onStopTrackingTouch directly, as when a finger leaves the slider.
        slider.progress = 0
        assertEquals(1, blur.blurRadius)
        blur.onStopTrackingTouch(slider)
        // The controller puts a new bitmap object in place when the re-blur ends, so an identity
        // check shows that it has finished.
        waitUntil { blur.controller.blurredBitmap !== strong }
        val light = blur.controller.blurredBitmap!!
        // The grid samples even columns only. x 0 falls in a black stripe (0 / 2 % 2 == 0) and x 2
        // in a white one (2 / 2 % 2 == 1), so any greying shows up.
        assertNotEquals(0, changed(stripes, light))
        // The movable area masks with this very bitmap object, not a copy of it.
        assertSame(light, blur.controller.secondaryAnimator!!.maskBitmap)
        // the shown layer is redrawn from the lighter blur: the stripes come back
        val shown = blur.controller.gradientView!!.maskBitmap!!
        // Samples the red channel along row 40 from x 100 to x 219. A spread above 100 between the
        // lightest and darkest samples means dark and light stripes are distinct again.
        waitUntil { (100 until 220).map { Color.red(shown.getPixel(it, 40)) }.let { it.max() - it.min() > 100 } }
        slider.progress = 40
        assertEquals(25, blur.blurRadius)

        // Back drops the blur, and the activity's edited bitmap then matches the stripes at every
        // sampled point.
        blur.binding.linearBack.performClick()
        AppStart.idle()
        val restored = activity.getEditedBitmap(false)
        assertNotNull(restored)
        assertEquals(0, changed(stripes, restored!!))
    }
}
