/*
 * Tests the neon drawing screen, opened from the final screen's neon tool on a 60×40 dark grey
 * picture. The first test picks a colour on the wheel dialog and sets size and opacity with the
 * sliders. It then draws one stroke on the PhotoEditorView's drawing view and checks the stroke's
 * paint. Next it undoes and redoes, presses Next, and steps the looper in 50 ms slices until the
 * final screen comes back holding a Path. The second test presses Back between rendering and
 * handing on, and expects to land on the final screen. The private view-tree helpers at the end
 * find the colour wheel inside the dialog's views.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.effects

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.neon.NeonFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView
import com.flask.colorpicker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NeonTest {

    @Test
    fun brushDrawsInThePickedColourUndoRedoAndNextHandsItOn() {
        val activity = AppStart.launch()
        val fragment = Effects.open(activity, R.id.linearNeon, Effects.picture(60, 40, Color.DKGRAY)) as NeonFragment
        val root = fragment.requireView()
        // The stroke and undo assertions read the paths and paints kept by this drawing view.
        val drawing = root.findViewById<PhotoEditorView>(R.id.photoEditorView).drawingView

        // The colour picker's choice reaches the brush; the sliders set its size and opacity.
        root.findViewById<View>(R.id.linearNeonBrush).performClick()
        AppStart.idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Taps the fifth of twelve hues in the top (full) shade: green.
        val wheel = picker.window!!.decorView.find<ColorPickerView>()
        // The start and end points are the same, so this drag is a tap. It lands at 4.5/12 of the
        // width, the middle of the fifth twelfth, and one sixth of the way down.
        Effects.drag(wheel, wheel.width * 4.5f / 12, wheel.height / 6f, wheel.width * 4.5f / 12, wheel.height / 6f)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        root.findViewById<SeekBar>(R.id.seekBarSize).progress = 40
        // The opacity slider at 50 becomes alpha 127: 255 × 50 / 100 = 127.5, cut down to 127.
        root.findViewById<SeekBar>(R.id.seekBarOpacity).progress = 50
        Effects.drag(drawing, 50f, 50f, 200f, 120f)
        // One drag makes exactly one path.
        assertEquals(1, drawing.drawnPaths.size)
        val paint = drawing.drawnPaints.peek()
        // Only the RGB bits are compared, because the alpha comes from the opacity slider, not
        // from the picker.
        assertEquals(Color.GREEN and 0xFFFFFF, paint.color and 0xFFFFFF)
        // A size slider at 40 gives a stroke width of 40 px.
        assertEquals(40f, paint.strokeWidth)
        assertEquals(127, paint.alpha)

        root.findViewById<View>(R.id.linearUndo).performClick()
        // Undo moves the path from the drawn list to the redo list. Redo below moves it back.
        assertEquals(0, drawing.drawnPaths.size)
        assertEquals(1, drawing.redoPaths.size)
        root.findViewById<View>(R.id.linearRedo).performClick()
        assertEquals(1, drawing.drawnPaths.size)

        root.findViewById<View>(R.id.cardViewNext).performClick()
        // The picture is handed on 200 ms after it is rendered.
        assertTrue(AppStart.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Effects.backOnFinal(activity) != null })
        val result = shadowOf(Effects.handedOn(activity)).description
        // The description is also the failure message, so a failing run prints what was drawn.
        assertTrue(result, result.contains("Path"))
    }

    @Test
    fun backRightAfterNextLeavesWithoutACrash() {
        val activity = AppStart.launch()
        val fragment = Effects.open(activity, R.id.linearNeon, Effects.picture(60, 40, Color.DKGRAY)) as NeonFragment
        fragment.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        // Once the picture is rendered (the progress hidden), the user presses Back before it is handed on.
        assertTrue(AppStart.idleUntil { !ShadowDialog.getLatestDialog().isShowing })
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.idle()
        // The clock moves 300 ms, past the 200 ms hand-on delay, so a hand-on still pending after
        // Back runs here.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(Effects.backOnFinal(activity) != null)
    }
}

/** The views under this one, itself first. */
private fun View.tree(): Sequence<View> =
    sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

/**
 * Searches depth first, the view itself first. first() throws NoSuchElementException when no view
 * of type T is in the tree.
 */
private inline fun <reified T : View> View.find(): T = tree().filterIsInstance<T>().first()
