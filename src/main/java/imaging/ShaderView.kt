/*
 * Draws, only while isTouching is true and isIdle is false, a filled circle in the externally set
 * paint, a white border around it and a red ring of radius px at its centre. All four of these
 * fields are set from outside, and onDraw reads them on each pass.
 */
package imaging

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.history.BitmapUtils

/**
 * The eraser's magnifier: while a finger is down it shows the picture under the cursor, enlarged
 * through [paint]'s shader, in a lens at the top corner that EraserView picks, with the brush size
 * ([radius]) as a ring in the lens centre.
 */
class ShaderView(context: Context) : View(context) {
    var isTouching = false
    /** The finger is near the right edge: the lens goes to the left corner. */
    var isOnRight = true
    var isIdle = true
    var paint = Paint()
    var radius = 0
    private val ringPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = BitmapUtils.dpToPx(context, 2).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isTouching || isIdle) return
        // Example: if 75 dp is 150 px and 5 dp is 10 px, the lens is centred 150 px from the top
        // and from the chosen side, with a radius of 140 px.
        val offset = BitmapUtils.dpToPx(context, 75).toFloat()
        val cx = if (isOnRight) offset else width - offset
        val lens = offset - BitmapUtils.dpToPx(context, 5)
        canvas.drawCircle(cx, offset, lens, paint)
        // One Paint draws both rings, so its colour is set before each circle; the fill is drawn
        // first so the rings stay on top.
        ringPaint.color = Color.WHITE
        canvas.drawCircle(cx, offset, lens, ringPaint)
        ringPaint.color = Color.RED
        canvas.drawCircle(cx, offset, radius.toFloat(), ringPaint)
    }
}
