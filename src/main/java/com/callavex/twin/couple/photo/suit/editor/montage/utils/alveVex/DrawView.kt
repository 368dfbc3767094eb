/*
 * A touch view that paints by stamping randomly sized, randomly rotated brush bitmaps onto an
 * offscreen bitmap, and erases by drawing clearing strokes onto that same bitmap. Callers supply
 * brush images with setBrushBitmaps and a divisor with setPenBrushSize before painting, because
 * paintAt derives the stamp spacing and size limit from the view width and that divisor.
 * onTouchEvent routes each gesture by drawMode: PAINT calls paintAt, and ERASE builds a Path drawn
 * with a CLEAR paint through drawCanvas. onDraw copies the bitmap to the screen and, while the
 * shared isDrawing flag is set, draws a red cursor circle.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.alveVex

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment
import java.util.Random
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class DrawView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    var drawMode: DrawMode
    /**
     * Eraser width in density units, scaled by xdpi/160 into pathPaint's stroke width; for
     * example, 25 at xdpi 320 gives 50 px. It is reset from the eraser seek bar on each ERASE
     * touch-down.
     */
    private var brushSize = 0
    /**
     * Position of the last stamp or touch; in PAINT it only moves when a new stamp is placed, so
     * MOVE distance is measured from that stamp.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Offscreen target for all strokes, created at the view's size on the first paintAt and kept
     * after that.
     */
    private var bitmap: Bitmap? = null
    /**
     * Shared by paint and erase; it only gets the bitmap attached in paintAt.
     */
    private val drawCanvas: Canvas
    private val bitmapPaint: Paint
    private val pathPaint: Paint
    private val cursorPaint: Paint
    private var path: Path
    private val random: Random

    private var brushBitmaps = ArrayList<Bitmap>()
    private var penBrushSize: Int = 5
    private var stepSize: Int = 0
    private var maxBrushSize = 50.0

    init {
        drawCanvas = Canvas()
        this.drawMode = DrawMode.PAINT
        brushSize = 25
        this.random = Random()

        bitmapPaint = Paint()
        bitmapPaint.style = Paint.Style.FILL_AND_STROKE
        bitmapPaint.color = Color.WHITE
        bitmapPaint.isAntiAlias = true

        pathPaint = Paint()
        pathPaint.alpha = 0
        pathPaint.color = 0
        pathPaint.style = Paint.Style.STROKE
        pathPaint.strokeJoin = Paint.Join.ROUND
        pathPaint.strokeCap = Paint.Cap.ROUND
        // CLEAR makes every pixel under the stroke transparent whatever the paint's color, so the
        // zero color and alpha set above have no visible effect.
        pathPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        pathPaint.isAntiAlias = true
        pathPaint.strokeWidth =
            (this.context.resources.displayMetrics.xdpi / 160 * brushSize).roundToInt()
                .toFloat()

        cursorPaint = Paint()
        cursorPaint.color = Color.RED
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.strokeWidth =
            (this.context.resources.displayMetrics.xdpi / 160 * 2).roundToInt().toFloat()

        path = Path()
    }

    /**
     * Draws one brush image fitted into a width-by-height box at (x, y), then turned by a random
     * angle about the box centre. With several brushes one is picked at random; an empty list
     * makes nextInt(0) throw, and the catch skips the stamp.
     */
    fun stampBrush(height: Int, width: Int, x: Int, y: Int, paintCanvas: Canvas) {
        try {
            val brushBitmap: Bitmap
            if (brushBitmaps.size == 1) {
                brushBitmap = brushBitmaps[0]
            } else {
                val rand = Random()
                brushBitmap = brushBitmaps[rand.nextInt(brushBitmaps.size)]
            }

            val matrix = Matrix()
            matrix.reset()
            val src = RectF(
                0F, 0F, brushBitmap.width.toFloat(), brushBitmap.height.toFloat()
            )
            val dst = RectF(0F, 0F, width.toFloat(), height.toFloat())
            // CENTER keeps the aspect ratio: a 100x50 brush in a 40x40 box scales by 0.4 to 40x20
            // and shifts down 10 px.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            matrix.postTranslate(x.toFloat(), y.toFloat())

            // Rotating after the translate keeps the pivot in view coordinates, so the stamp turns
            // in place instead of swinging around the origin.
            matrix.postRotate(
                Random().nextInt(360).toFloat(),
                (x + width / 2).toFloat(),
                (y + height / 2).toFloat()
            )

            paintCanvas.drawBitmap(brushBitmap, matrix, bitmapPaint)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stamps brush bitmaps at [x, y] in the View's coordinates and on two rings around it.
     */
    fun paintAt(x: Float, y: Float) {
        try {
            val height = height
            val width = width

            // With width 1080 and penBrushSize 5, stepSize is 216 and each stamp is 0 to 215 px; a
            // zero divisor throws here, and the method returns without painting.
            stepSize = width / penBrushSize
            maxBrushSize = stepSize.toDouble()

            // Allocated once; a later change in view size does not recreate it.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val paintCanvas = drawCanvas
        try {
            paintCanvas.setBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // Centre stamp, placed on the touch point by subtracting half its size from each
            // coordinate.
            val brushSize =
                (maxBrushSize * this.random.nextFloat()).toInt()
            stampBrush(
                brushSize,
                brushSize,
                x.toInt() - brushSize / 2,
                y.toInt() - brushSize / 2,
                paintCanvas
            )

            // Inner ring: three stamps 120 degrees apart at radius stepSize/2 (integer halved),
            // starting from a random angle.
            var angulo = Random().nextInt(360)
            for (i in 0..2) {
                val newBrushSize =
                    (maxBrushSize * this.random.nextFloat()).toInt()
                stampBrush(
                    newBrushSize,
                    newBrushSize,
                    (x + (stepSize / 2).toFloat() * cos(Math.toRadians(angulo.toDouble())).toFloat()).toInt() - newBrushSize / 2,
                    (y + (stepSize / 2).toFloat() * sin(Math.toRadians(angulo.toDouble())).toFloat()).toInt() - newBrushSize / 2,
                    paintCanvas
                )
                angulo += 120
            }
            // Outer ring: six stamps 60 degrees apart at radius stepSize, with its own random
            // start angle so the two rings are not aligned.
            angulo = Random().nextInt(360)
            for (i in 0..5) {
                val newBrushSize =
                    (maxBrushSize * random.nextFloat()).toInt()
                stampBrush(
                    newBrushSize,
                    newBrushSize,
                    (x + stepSize * cos(Math.toRadians(angulo.toDouble())).toFloat()).toInt() - newBrushSize / 2,
                    (y + stepSize * sin(Math.toRadians(angulo.toDouble())).toFloat()).toInt() - newBrushSize / 2,
                    paintCanvas
                )
                angulo += 60
            }

            // postInvalidate allows this to be called off the UI thread; onDraw then shows the
            // updated bitmap.
            this.postInvalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = bitmap
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)

            // isDrawing is companion state, so every DrawView instance shares it.
            if (isDrawing) {
                // The cursor radius is half the brush size (integer halved) plus the brush size;
                // for example, 25 gives 12 + 25 = 37 px.
                canvas.drawCircle(
                    lastX, lastY, (brushSize / 2 + brushSize).toFloat(), cursorPaint
                )
            }
        }
    }

    /**
     * Every path returns true, so the view keeps receiving the rest of the gesture; exceptions and
     * OutOfMemoryError are printed and swallowed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX: Float
        val touchY: Float

        try {
            touchX = event.x
            touchY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    AlveVexFragment.VisibilityHelper.updateVisibility(true)
                    lastX = touchX
                    lastY = touchY

                    when (drawMode) {
                        DrawMode.PAINT -> {
                            paintAt(lastX, lastY)
                            return true
                        }

                        DrawMode.ERASE -> {
                            // The eraser width is re-read from the seek bar at each touch-down, so
                            // a change applies from the next stroke.
                            brushSize =
                                AlveVexFragment.eraserSeekBar!!.progress
                            pathPaint.strokeWidth =
                                (context.resources.displayMetrics.xdpi / 160 * brushSize).roundToInt()
                                    .toFloat()

                            path = Path()
                            path.moveTo(touchX, touchY)
                            // The one-pixel segment makes a plain tap erase a dot, since a path
                            // holding only a moveTo draws nothing.
                            path.lineTo(touchX + 1, touchY + 1)
                            drawCanvas.drawPath(path, pathPaint)

                            postInvalidate()

                            isDrawing = true
                            return true
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(touchX - lastX)
                    val dy = abs(touchY - lastY)
                    when (drawMode) {
                        DrawMode.PAINT -> {
                            // Stamps only after the touch moves two stepSizes on either axis from
                            // the last stamp (432 px when stepSize is 216), so a slow drag does
                            // not pile stamps on one spot.
                            if (dx >= 2 * stepSize || dy >= 2 * stepSize) {
                                lastX = touchX
                                lastY = touchY
                                paintAt(lastX, lastY)
                                return true
                            }
                        }

                        DrawMode.ERASE -> {
                            lastX = touchX
                            lastY = touchY
                            isDrawing = true
                            path.lineTo(touchX, touchY)
                            // The whole path is redrawn on each move; the overlap does no harm
                            // because CLEAR on already cleared pixels changes nothing.
                            drawCanvas.drawPath(path, pathPaint)

                            postInvalidate()
                            return true
                        }
                    }
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    AlveVexFragment.VisibilityHelper.updateVisibility(false)
                    val dx = abs(touchX - lastX)
                    val dy = abs(touchY - lastY)
                    when (drawMode) {
                        DrawMode.PAINT -> {
                            if (dx >= 2 * stepSize || dy >= 2 * stepSize) {
                                lastX = touchX
                                lastY = touchY
                                paintAt(lastX, lastY)
                                return true
                            }
                        }

                        DrawMode.ERASE -> {
                            lastX = touchX
                            lastY = touchY
                            // Clearing the flag hides the cursor on the next onDraw.
                            isDrawing = false
                            path.lineTo(touchX, touchY)
                            // Resetting before drawing means this draw paints an empty path; the
                            // stroke already reached the bitmap during MOVE.
                            path.reset()
                            drawCanvas.drawPath(path, pathPaint)

                            postInvalidate()
                            return true
                        }
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return true
    }

    enum class DrawMode {
        PAINT, ERASE
    }

    companion object {
        var isDrawing: Boolean = false
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list affect the
     * following stamps.
     */
    fun setBrushBitmaps(brushes: ArrayList<Bitmap>) {
        this.brushBitmaps = brushes
    }

    /**
     * Divisor of the view width in paintAt; larger values give closer stamps and smaller brushes.
     */
    fun setPenBrushSize(penBrushSize: Int) {
        this.penBrushSize = penBrushSize
    }
}
