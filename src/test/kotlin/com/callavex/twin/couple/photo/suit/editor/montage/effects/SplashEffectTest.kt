/*
 * Tests the splash screen, which paints the picture's colours back onto a grey copy of it. The
 * first test checks that a drag lands as one path in the 60×40 picture's own coordinates with an
 * unfiltered paint. It then checks that Manual's picked colour gives the next stroke's paint a
 * LightingColorFilter, and that Next hands the drawing bitmap itself to the final screen. The
 * second test checks that in zoom mode a drag moves the view matrix instead of painting, and that
 * Fit restores the matrix. It also checks that Colour and Gray set the brush source.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.effects

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LightingColorFilter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashEffectTest {

    @Test
    fun brushPaintsColourBackOnTheGreyCopyAndNextHandsItOn() {
        val activity = AppStart.launch()
        val fragment = Effects.open(activity, R.id.linearSplash, Effects.picture(60, 40, Color.RED)) as SplashEffectFragment
        val splash = fragment.binding!!.splashView
        val drawing = splash.drawingBitmap!!
        // The drawing bitmap has the picture's own 60 px width, not the view's width.
        assertEquals(60, drawing.width)

        Effects.drag(splash, splash.width * 0.3f, splash.height * 0.5f, splash.width * 0.7f, splash.height * 0.5f)
        val canvas = shadowOf(splash.drawCanvas)
        // The shadow canvas records one path and paint pair per stroke, so one drag gives one
        // entry.
        assertEquals(1, canvas.pathPaintHistoryCount)
        // The stroke lands in the picture's own coordinates, with the original's colours.
        val points = shadowOf(canvas.getDrawnPath(0)).points
        // The drag was given in view coordinates. Points inside 0..60 × 0..40 show that they were
        // mapped into the bitmap's coordinates.
        assertTrue(points.all { it.x in 0f..60f && it.y in 0f..40f })
        // The drag ran from left to right, and the path keeps that order.
        assertTrue(points.first().x < points.last().x)
        assertNull(canvas.getDrawnPathPaint(0).colorFilter)

        // Manual: the picked colour tints the brush.
        fragment.binding!!.linearManual.performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming without touching the wheel accepts the picker's starting colour, which the
        // next assertion expects to be textLightIndigo.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        assertEquals(ContextCompat.getColor(activity, R.color.textLightIndigo), splash.coloring)
        Effects.drag(splash, splash.width * 0.3f, splash.height * 0.4f, splash.width * 0.6f, splash.height * 0.4f)
        // Index 1 is the second stroke, the first one drawn after Manual.
        assertTrue(canvas.getDrawnPathPaint(1).colorFilter is LightingColorFilter)

        fragment.binding!!.cardViewNext.performClick()
        AppStart.idle()
        assertTrue(Effects.backOnFinal(activity) != null)
        // The final screen receives the drawing bitmap object itself.
        assertSame(drawing, Effects.handedOn(activity))
    }

    @Test
    fun zoomToolPansInsteadOfPaintingAndFitRestoresTheView() {
        val activity = AppStart.launch()
        val fragment = Effects.open(activity, R.id.linearSplash, Effects.picture(60, 40, Color.BLUE)) as SplashEffectFragment
        val splash = fragment.binding!!.splashView
        fragment.binding!!.linearZoom.performClick()
        AppStart.idle()
        // A copy is kept so that later changes to the view's values leave this baseline alone.
        val fitted = splash.matrixValues.copyOf()
        Effects.drag(splash, 100f, 100f, 140f, 130f)
        // In zoom mode the drag paints nothing on the canvas.
        assertEquals(0, shadowOf(splash.drawCanvas).pathPaintHistoryCount)
        // Index 2 is the matrix's x translation. The drag moved 40 px right (from 100 to 140), so
        // the translation grows by 40, within half a pixel.
        assertEquals(fitted[2] + 40f, splash.matrixValues[2], 0.5f)

        fragment.binding!!.linearFit.performClick()
        // Fit puts the translation back to the fitted value.
        assertEquals(fitted[2], splash.matrixValues[2], 0.01f)
        // Colour and Gray choose what the brush paints: the original (-1) or the grey copy (-2).
        fragment.binding!!.linearGray.performClick()
        assertEquals(-2, splash.coloring)
        fragment.binding!!.linearColor.performClick()
        assertEquals(-1, splash.coloring)
    }
}
