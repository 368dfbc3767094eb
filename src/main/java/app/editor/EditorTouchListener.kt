/*
 * Handles touch gestures for the photo editor, picking its behaviour from the mode given at
 * construction. Modes 0 and 1 act on a ClipArtView's targetView. Mode 0 resizes it evenly about
 * its center from a drag, and mode 1 rotates it around its center. Both modes are skipped while
 * the clip art is locked, and both write their result back into clipArtInfo. Any other mode drives
 * a SplashView: it paints a blurred brush stroke into its drawing canvas and updates a magnifier,
 * or pans its transformMatrix with one finger. Each gesture's ACTION_DOWN stores the start values
 * that the following MOVE events are measured against.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import app.media.SharedState

import com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect.SplashView

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The view must be a ClipArtView when mode is 0 or 1 and a SplashView for any other mode. onTouch
 * casts it without a check, so a mismatch throws ClassCastException on the first event.
 */
class EditorTouchListener(val view: View, val mode: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (this.mode) {
            // Resize handle of a clip art view
            0 -> {
                val clipArt = this.view as ClipArtView
                // A locked clip art ignores the event, but the method still returns true, so the
                // touch is consumed anyway.
                if (!clipArt.isLocked) {
                    // Raw screen coordinates do not depend on the handle view's position, which
                    // shifts as the layout params change below.
                    val rawX = event.rawX.toInt()
                    val rawY = event.rawY.toInt()
                    val params =
                        clipArt.targetView.layoutParams as RelativeLayout.LayoutParams
                    // The action is compared unmasked, so a POINTER_UP of any pointer but the first
                    // is not matched.
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // The start touch, size and margins captured here are the base that
                            // every MOVE of this gesture is measured from.
                            clipArt.startX = rawX
                            clipArt.startY = rawY
                            clipArt.startWidth = clipArt.targetView.width
                            clipArt.startHeight = clipArt.targetView.height
                            val location = IntArray(2)
                            clipArt.targetView.getLocationOnScreen(location)
                            clipArt.startLeftMargin = params.leftMargin
                            clipArt.startTopMargin = params.topMargin
                        }
                        // Releasing the handle triggers the target's long-click, as cancel does
                        // below.
                        MotionEvent.ACTION_UP -> clipArt.targetView.performLongClick()
                        MotionEvent.ACTION_MOVE -> {
                            // The drag direction from the start point, in degrees normalized to
                            // 0..360. For a drag straight down (dx 0, dy 40), atan2 gives 90.
                            var angle = Math.toDegrees(
                                atan2(
                                    (rawY - clipArt.startY).toDouble(), (rawX - clipArt.startX).toDouble()
                                )
                            ).toFloat()
                            if (angle < 0.0f) {
                                angle += 360.0f
                            }
                            val deltaX = rawX - clipArt.startX
                            val deltaY = rawY - clipArt.startY
                            val deltaYSquared = deltaY * deltaY
                            // The drag length, split along the view's rotated axes.
                            val distance = sqrt(
                                ((deltaX * deltaX) + deltaYSquared).toDouble()
                            )
                            // Subtracting the view's rotation gives the drag direction relative to
                            // the view's own x axis. Example: on an unrotated view, a 30 px drag
                            // to the right gives widthChange 30 and heightChange 0. With rotation
                            // 90, the same drag gives widthChange 0 and heightChange -30.
                            val widthChange = (cos(
                                Math.toRadians(
                                    (angle - clipArt.targetView.rotation)
                                        .toDouble()
                                )
                            ) * distance).toInt()
                            val heightChange = (sin(
                                Math.toRadians(
                                    (angle - clipArt.targetView.rotation)
                                        .toDouble()
                                )
                            ) * distance).toInt()
                            // Each change is doubled, and the margin moves back by one change, so
                            // the view grows equally on both sides and its center stays put.
                            // Example: startWidth 200 with widthChange 30 gives width 260 and a
                            // leftMargin 30 px further left.
                            val newWidth = (widthChange * 2) + clipArt.startWidth
                            val newHeight = (heightChange * 2) + clipArt.startHeight
                            // Width is applied only strictly between editorWidth/7 and
                            // editorWidth*1.25. With editorWidth 700 that is 101..874. A value
                            // outside leaves width and margin unchanged.
                            if (newWidth > (SharedState.editorWidth / 7)
                                && newWidth < (SharedState.editorWidth / 4) + SharedState.editorWidth
                            ) {
                                params.width = newWidth
                                params.leftMargin = clipArt.startLeftMargin - widthChange
                            }
                            // Height's lower bound uses editorWidth but its upper bound uses editorHeight.
                            if (newHeight > (SharedState.editorWidth / 7)
                                && newHeight < (SharedState.editorHeight / 4) + SharedState.editorHeight
                            ) {
                                params.height = newHeight
                                params.topMargin = clipArt.startTopMargin - heightChange
                            }
                            // Assigning the params back makes the view lay out again. clipArtInfo
                            // must be non-null here, and it receives this same params object.
                            clipArt.targetView.layoutParams = params
                            clipArt.clipArtInfo!!.updateParams(params)
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> clipArt.targetView.performLongClick()
                    }
                    // This runs for every action, including ones not matched above.
                    clipArt.targetView.invalidate()
                }
            }
            // Rotate handle of a clip art view
            1 -> run {
                val clipArt = this.view as ClipArtView
                if (!clipArt.isLocked) {
                    val params = clipArt.targetView.layoutParams as RelativeLayout.LayoutParams
                    // The clip art must sit directly in a RelativeLayout. Touch points are made
                    // relative to that layout's top-left corner on screen.
                    val layout = clipArt.parent as RelativeLayout
                    clipArt.parentLayout = layout
                    val location = IntArray(2)
                    layout.getLocationOnScreen(location)
                    val touchX = event.rawX.toInt() - location[0]
                    val touchY = event.rawY.toInt() - location[1]
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            clipArt.startRotation = clipArt.targetView.rotation
                            // The center comes from the target's margins plus half the clip art's
                            // own size. startY is centerY minus touchY, which flips the y axis so
                            // that up is positive and atan2 follows the usual counter-clockwise
                            // convention.
                            clipArt.centerX = params.leftMargin + clipArt.width / 2
                            clipArt.centerY = params.topMargin + clipArt.height / 2
                            clipArt.startX = touchX - clipArt.centerX
                            clipArt.startY = clipArt.centerY - touchY
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val deltaX = touchX - clipArt.centerX
                            val deltaY = clipArt.centerY - touchY
                            // The start angle minus the current angle is positive for a clockwise
                            // drag, matching View rotation, and toInt drops the fraction. Example:
                            // starting right of center at (50, 0), which is 0 degrees, and moving
                            // below center to (0, -50), which is -90 degrees, gives 90, a quarter
                            // turn clockwise.
                            val angle = (Math.toDegrees(
                                atan2(
                                    clipArt.startY
                                        .toDouble(),
                                    clipArt.startX
                                        .toDouble()
                                )
                            ) - Math.toDegrees(
                                atan2(
                                    deltaY
                                        .toDouble(), deltaX
                                        .toDouble()
                                )
                            )).toInt()
                            // The difference lies between -360 and 360. Adding 360 to a negative
                            // value brings it into 0..359, and the sum with startRotation is then
                            // wrapped by % 360.
                            val positiveAngle = if (angle < 0) angle + 360 else angle
                            clipArt.targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            val rotation = (clipArt.startRotation + positiveAngle) % 360
                            clipArt.targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            clipArt.targetView.rotation = rotation
                            clipArt.targetView.invalidate()
                            // The stored rotation mirrors the view's, so clipArtInfo must be
                            // non-null. Only DOWN and MOVE are handled here, so a release keeps
                            // the last rotation.
                            clipArt.clipArtInfo!!.rotation = rotation
                        }
                    }
                    clipArt.targetView.invalidate()
                }
            }
            // Splash brush drawing and panning
            else -> {
                val view = this.view as SplashView
                // brushScale multiplies the brush width, the blur radius and the cursor radius
                // while a stroke is on screen.
                val scale = SplashView.brushScale
                // The scale detector sees every event before the brush or pan logic runs, and
                // scaleDetector must be non-null.
                view.scaleDetector!!.onTouchEvent(event)
                view.pointerCount = event.pointerCount
                view.touchPoint = PointF(event.x, event.y)
                // Maps the touch from screen to image coordinates using only the translation
                // (indices 2 and 5) and scale (indices 0 and 4) of the cached values. Example:
                // touch x 300, translate 100 and scale 2 give imageX 100. Within this method,
                // matrixValues is refreshed only on ACTION_UP in mode 1.
                view.imageX = (view.touchPoint.x - view.matrixValues[2]) / view.matrixValues[0]
                view.imageY = (view.touchPoint.y - view.matrixValues[5]) / view.matrixValues[4]
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.brushPaint!!.strokeWidth = view.brushSize * scale
                        view.brushPaint!!.maskFilter = BlurMaskFilter(
                            scale * 15.0f, BlurMaskFilter.Blur.NORMAL
                        )
                        // The shader's local matrix follows transformMatrix, the same matrix later
                        // applied with setImageMatrix, so the stroke on screen uses the displayed
                        // transform.
                        view.brushPaint!!.shader.setLocalMatrix(view.transformMatrix)
                        // lastPoint anchors panning, and startPoint is kept for the tap test on
                        // release.
                        view.lastPoint.set(view.touchPoint)
                        view.startPoint.set(view.lastPoint)
                        // Modes 1 and 3 never start drawing, so their MOVE events pan instead.
                        if (view.mode != 1 && view.mode != 3) {
                            view.isDrawing = true
                        }
                        // cursorPath holds a circle of the on-screen brush diameter around the
                        // finger, and it is rebuilt on each drawing MOVE.
                        view.cursorPath!!.reset()
                        view.cursorPath!!.moveTo(view.touchPoint.x, view.touchPoint.y)
                        view.cursorPath!!.addCircle(
                            view.touchPoint.x,
                            view.touchPoint.y,
                            (view.brushSize * scale) / 2.0f,
                            Path.Direction.CW
                        )
                        // A fresh points list starts each gesture. imagePath collects the stroke
                        // in image coordinates, and screenPath collects the same stroke in screen
                        // coordinates.
                        view.points = ArrayList()
                        view.points!!.add(PointF(view.imageX, view.imageY))
                        view.imagePath!!.moveTo(view.imageX, view.imageY)
                        view.screenPath!!.moveTo(view.touchPoint.x, view.touchPoint.y)
                    }
                    MotionEvent.ACTION_UP -> {
                        if (view.mode == 1) {
                            // In mode 1, the pan made during this gesture is copied into
                            // matrixValues, so later coordinate mapping includes it.
                            view.transformMatrix!!.getValues(view.matrixValues)
                        }
                        // Movement under 3 px on both axes from the down point counts as a tap and
                        // fires performClick, whether or not a stroke was drawn.
                        val deltaY = abs(view.touchPoint.y - view.startPoint.y).toInt()
                        if (abs(view.touchPoint.x - view.startPoint.x).toInt() < 3
                            && deltaY < 3
                        ) {
                            view.performClick()
                        }
                        if (view.isDrawing) {
                            // imagePath is in image coordinates, so the width and blur are reset
                            // to unscaled values and the shader matrix to identity before the
                            // stroke is committed to drawCanvas.
                            view.brushPaint!!.strokeWidth = view.brushSize
                            view.brushPaint!!.maskFilter = BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL)
                            view.brushPaint!!.shader.setLocalMatrix(Matrix())
                            view.drawCanvas!!.drawPath(view.imagePath!!, view.brushPaint!!)
                        }
                        // All paths are cleared and drawing stops even when nothing was committed.
                        view.cursorPath!!.reset()
                        view.imagePath!!.reset()
                        view.screenPath!!.reset()
                        view.isDrawing = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Drawing continues only after a DOWN that set isDrawing outside modes 1
                        // and 3. Every other case falls to the pan branch.
                        if (view.mode != 1 && view.mode != 3 && view.isDrawing) {
                            view.cursorPath!!.reset()
                            view.cursorPath!!.moveTo(view.touchPoint.x, view.touchPoint.y)
                            view.cursorPath!!.addCircle(
                                view.touchPoint.x,
                                view.touchPoint.y,
                                (view.brushSize * scale) / 2.0f,
                                Path.Direction.CW
                            )
                            view.points!!.add(PointF(view.imageX, view.imageY))
                            view.imagePath!!.lineTo(view.imageX, view.imageY)
                            view.screenPath!!.lineTo(view.touchPoint.x, view.touchPoint.y)
                            // Snapshot of the view, used for the magnifier
                            var drawingCache: Bitmap? = null
                            try {
                                val createdBitmap = Bitmap.createBitmap(
                                    view.width,
                                    view.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                val canvas = Canvas(
                                    createdBitmap
                                )
                                view.layout(
                                    view.left, view.top, view.right,
                                    view.bottom
                                )
                                view.draw(canvas)
                                drawingCache = createdBitmap
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                when {
                                    drawingCache != null -> {
                                        // magnifierRect is first drawn with magnifierPaint. Then a
                                        // 200 by 200 px square centered on the finger is scaled
                                        // into it. Example: a touch at (400, 300) copies the
                                        // source Rect(300, 200, 500, 400).
                                        view.magnifierCanvas!!.drawRect(view.magnifierRect!!, view.magnifierPaint!!)
                                        view.magnifierCanvas!!.drawBitmap(
                                            drawingCache,
                                            Rect(
                                                view.touchPoint.x.toInt() - 100,
                                                view.touchPoint.y.toInt() - 100,
                                                view.touchPoint.x.toInt() + 100,
                                                view.touchPoint.y.toInt() + 100
                                            ),
                                            view.magnifierRect!!,
                                            view.bitmapPaint
                                        )
                                    }
                                }
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }

                            val point = view.touchPoint
                            val x = point.x
                            // magnifierSwapped becomes true only when x <= 0, y >= swapLimitY and
                            // it was false before. Every other case clears it, so at that position
                            // it alternates on successive moves.
                            if (!(x > 0.0f) && !(point.y > 0.0f) && view.magnifierSwapped || !(x <= 0.0f)
                                || !(point.y >= view.swapLimitY) || view.magnifierSwapped
                            ) {
                                view.magnifierSwapped = false
                            } else {
                                view.magnifierSwapped = true
                            }
                        } else {
                            // Panning needs exactly one finger on both this event and the previous
                            // one, so no translation is applied on an event where the finger count
                            // has just changed.
                            if (view.lastPointerCount == 1 && view.pointerCount == 1) {
                                view.transformMatrix!!.postTranslate(
                                    view.touchPoint.x - view.lastPoint.x,
                                    view.touchPoint.y - view.lastPoint.y
                                )
                            }
                            // lastPoint advances on every pan move, so each translation is the
                            // step since the previous event rather than since the DOWN.
                            view.lastPoint.set(view.touchPoint.x, view.touchPoint.y)
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        if (view.mode == 2) {
                            view.mode = 0
                        }
                    }
                }
                // This is recorded after handling, so the next event's pan test compares against
                // this event's finger count.
                view.lastPointerCount = view.pointerCount
                // On every event, the possibly translated matrix is applied to the image and the
                // view is redrawn.
                view.setImageMatrix(view.transformMatrix)
                view.invalidate()
            }
        }
        // Returning true for every event, locked or not, keeps the following MOVE and UP events
        // coming to this listener and keeps them from reaching the view's own onTouchEvent.
        return true
    }
}
