/*
 * Renders a feathered erase preview into a mask bitmap and shows it as the view's image.
 * drawFeather first redraws a source bitmap, scaled to the mask size, onto the mask, then paints a
 * radial gradient over the whole mask with DST_IN so mask alpha survives only where the gradient
 * is opaque, leaving a soft-edged clear disc at the brush centre. The brush centre and radius
 * arrive in screen units and are divided by scale for the gradient. Bitmap, canvas and paint are
 * created only by the four-argument constructor.
 */
package app.feather

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.max
import kotlin.math.min

class SoftEraseView : AppCompatImageView {
    var scale = 0.0
    var maskWidth = 0
    var maskHeight = 0
    var paint: Paint? = null
    var maskBitmap: Bitmap? = null
    var maskCanvas: Canvas? = null

    /**
     * A null activity throws immediately through the non-null assertion.
     */
    constructor(context: Activity?) : super(context!!, null)
    constructor(context: Activity?, width: Int, height: Int, scale: Double) : this(context) {
        maskHeight = height
        maskWidth = width
        this.scale = scale
        try {
            // If allocation fails the error is logged and maskCanvas and paint stay null, so later
            // drawing either throws inside drawFeather's catch or is skipped.
            maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888)
            maskCanvas = Canvas(maskBitmap!!)
            paint = Paint()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * The source is scaled to the mask size and drawn at the origin with default blending, on top
     * of the existing mask contents without clearing them; a null or recycled source leaves the
     * mask unchanged.
     */
    fun drawMask(maskBmp: Bitmap?)
    {
        if (maskBmp != null && !maskBmp.isRecycled)
        {
            val scaledMask:Bitmap? = BitmapScaler.scale(maskBmp,maskWidth,maskHeight)
            if (!(scaledMask == null || scaledMask.isRecycled))
            {
                maskCanvas!!.drawBitmap(scaledMask, 0f, 0f, null)
            }
        }
    }

    /**
     * Frame 0 rebuilds the mask from the preview bitmap, any other frame from the mask bitmap,
     * before the feather is applied.
     */
    fun drawFeather(frameIndex: Int, centerX: Float, centerY: Float, radius: Float, preview: Bitmap?, mask: Bitmap?)
    {
        try {
            val height = maskHeight
            val halfRadius = radius / 2f
            if (frameIndex == 0) {
                drawMask(preview)
            } else {
                drawMask(mask)
            }
            // Transparent centre, opaque rim: with DST_IN the mask is cleared inside the brush with a soft edge
            val pixelColors = intArrayOf(16777215, 16777215, -1, -1)
            // The opaque ramp starts at radius minus 3 for 0, or radius minus half for other
            // values, clamped to 0..height. With radius 200 and frameIndex 1 the stops are 0, 0.5, 1,
            // 1. With 0 the second stop becomes 0.985.
            val stopTransparent = max(min(radius - if (frameIndex == 0) 3.0f else halfRadius, height.toFloat()), 0.0f)
            // Caps the rim stop at the mask height; whenever radius is at most height this is
            // radius itself and the third stop is exactly 1.
            val innerRadius = max(min(radius, height.toFloat()), 0.0f)
            // With radius 0 the gradient radius is 0, the gradient constructor rejects it, and the
            // catch below logs it, so nothing is drawn.
            val stops = floatArrayOf(0.0f, stopTransparent / radius, innerRadius / radius, 1.0f)
            val p = paint
            val radialGradient = RadialGradient(
                (centerX / scale).toFloat(),
                (centerY / scale).toFloat(),
                (radius / scale).toFloat(),
                pixelColors, stops, Shader.TileMode.CLAMP)
            // The shader and xfermode are set on the shared paint each call, so each new gradient
            // replaces the previous one.
            if(p != null) p.shader = radialGradient
            if(p != null) {
                p.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                // CLAMP extends the opaque last colour beyond the gradient radius, so DST_IN
                // leaves the mask untouched outside the brush.
                maskCanvas!!.drawRect(0.0f, 0.0f, maskWidth.toFloat(), height.toFloat(), p)
                this.setImageBitmap(maskBitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
