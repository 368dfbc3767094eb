/*
 * Collects finger strokes as paths, each with its own paint built at touch-down from the current
 * colour, size and opacity, so later setting changes leave earlier strokes alone. Finished strokes
 * sit on two parallel stacks, index for index, and a new stroke empties the redo stacks. The
 * listener hears a stroke start, then its end followed by its addition.
 */
package app.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import java.util.Stack

/** The brush layer: glowing strokes, kept with their paints so they can be undone and redone. */
class DrawingView(context: Context) : View(context) {

    /** Hears strokes added and removed, and a stroke's start and end. */
    interface BrushListener {
        fun onBrushViewAdded(drawingView: DrawingView)
        fun onBrushViewRemoved()
        fun onStartDrawing()
        fun onStopDrawing()
    }

    val drawnPaths = Stack<Path>()
    val drawnPaints = Stack<Paint>()
    val redoPaths = Stack<Path>()
    val redoPaints = Stack<Paint>()
    var brushListener: BrushListener? = null
    private var brushColor = Color.RED
    private var brushSize = 25f
    private var opacity = 255
    private var currentPath: Path? = null
    private var currentPaint: Paint? = null

    fun setBrushColor(color: Int) {
        brushColor = color
    }

    fun setBrushSize(size: Float) {
        brushSize = size
    }

    fun setOpacity(alpha: Int) {
        opacity = alpha
    }

    fun clearAll() {
        drawnPaths.clear()
        drawnPaints.clear()
        redoPaths.clear()
        redoPaints.clear()
        invalidate()
    }

    private fun newPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = brushSize
        // Assigning color also sets the paint's alpha from the colour, so opacity is assigned
        // after it to take effect.
        color = brushColor
        alpha = opacity
        // A soft halo around the stroke gives the neon look.
        if (brushSize > 0) maskFilter = BlurMaskFilter(brushSize / 2, BlurMaskFilter.Blur.SOLID)
    }

    override fun onDraw(canvas: Canvas) {
        // Finished strokes are drawn oldest first, then the one in progress on top; each path uses
        // the paint at the same index.
        for (i in drawnPaths.indices) canvas.drawPath(drawnPaths[i], drawnPaints[i])
        val path = currentPath
        val paint = currentPaint
        if (path != null && paint != null) canvas.drawPath(path, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each down starts a new path and paint; a down that arrives mid-stroke drops the
                // unfinished one.
                currentPath = Path().apply { moveTo(event.x, event.y) }
                currentPaint = newPaint()
                brushListener?.onStartDrawing()
            }
            MotionEvent.ACTION_MOVE -> currentPath?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up with no stroke begun returns without redrawing.
                val path = currentPath ?: return true
                // The 0.1 px nudge makes a tap with no move still draw a dot under the round cap.
                path.lineTo(event.x + 0.1f, event.y)
                drawnPaths.push(path)
                drawnPaints.push(currentPaint)
                redoPaths.clear()
                redoPaints.clear()
                currentPath = null
                currentPaint = null
                brushListener?.onStopDrawing()
                brushListener?.onBrushViewAdded(this)
            }
        }
        invalidate()
        return true
    }
}
