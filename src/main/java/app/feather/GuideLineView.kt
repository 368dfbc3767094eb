/*
 * Draws two translucent white lines at the top and bottom of the blur band, rotated about the band
 * center, into a persistent bitmap shown as the view's image. Each drawGuideLines call first
 * erases the bitmap with a CLEAR paint, so only the latest pair of lines remains.
 */
package app.feather

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.appcompat.widget.AppCompatImageView

// Draws the two guide lines that bound the rotated blur band.
class GuideLineView(activity: Activity?) : AppCompatImageView(activity!!, null) {
    @JvmField
    var canvas: Canvas? = null
    @JvmField
    var bitmap: Bitmap? = null
    @JvmField
    var linePaint: Paint? = null
    @JvmField
    var clearPaint: Paint? = null
    @JvmField
    var size: Int = 0
    @JvmField
    var scale = 0.0

    constructor(activity: Activity?, size: Int, height: Int, scale: Double) : this(activity) {
        this.scale = scale
        // size holds the height argument; it limits the line y values and sets the line extent.
        this.size = height

        try {
            this.bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        // Without a bitmap, canvas and both paints stay null and drawGuideLines draws nothing.
        if (this.bitmap != null) {
            this.canvas = Canvas(bitmap!!)

            clearPaint = Paint().apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }

            linePaint = Paint().apply {
                // Alpha 178 of 255 makes the lines about 70 percent opaque white.
                setARGB(178, 255, 255, 255)
                strokeWidth = 3.0f
                isAntiAlias = true
            }
        }
    }

    fun drawGuideLines(centerX: Float, centerY: Float, angle: Float, length: Float) {
        if (canvas != null) {
            try {
                canvas!!.drawPaint(clearPaint!!)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                return
            }
            val endLen = size
            val scaledCenterX = (centerX / scale).toFloat()
            val scaledCenterY = (centerY / scale).toFloat()
            // Each line sits half the length from the center. Example with scale 1, center y 540
            // and length 405: lines at 337.5 and 742.5.
            val scaledLength = (length / scale).toFloat() / 2.0f
            var startY = (scaledCenterY - scaledLength)
            var endY = endLen.toFloat()
            // Both line positions are clamped to 0..size; the small epsilon lets values at a bound
            // snap to it.
            if (startY < 0 + 0.00000001) {
                startY = 0.0f
            }
            if (startY > endY - 0.00000001) {
                startY = endY
            }
            var endLineY = (scaledCenterY + scaledLength)
            if (endLineY < 0 + 0.00000001) {
                endLineY = 0.0f
            }
            if (endLineY > endY - 0.00000001) {
                endLineY = endY
            }
            try {
                canvas!!.save()
                canvas!!.rotate(angle, scaledCenterX, scaledCenterY)
                // Lines run from -size to 2·size so they reach past the bitmap edges once rotated.
                val lineX0 = -endLen.toFloat()
                val lineX1 = (endLen * 2).toFloat()
                canvas!!.drawLine(lineX0, startY, lineX1, startY, linePaint!!)
                canvas!!.drawLine(lineX0, endLineY, lineX1, endLineY, linePaint!!)
                canvas!!.restore()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                return
            }
        }
        // Runs even when canvas is null, in which case the bitmap set is null.
        try {
            this.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }
}
