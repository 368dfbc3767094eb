/*
 * Draws a loupe marker, a translucent white ring with a small centre bitmap, into an off-screen
 * overlay bitmap and shows that bitmap as the view's image. Points and radii passed to drawLoupe
 * are divided by scale to map them into the overlay's pixel space. Only the four-argument
 * constructor builds the centre bitmap, overlay, canvas and paints; without a canvas drawLoupe
 * returns without drawing.
 */
package app.feather

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import androidx.appcompat.widget.AppCompatImageView

import com.callavex.twin.couple.photo.suit.editor.montage.R

class MagnifierView : AppCompatImageView {
    var scale = 0.0
    @JvmField var centerBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    var canvas: Canvas? = null
    var clearPaint: Paint? = null
    var ringPaint: Paint? = null
    lateinit var appContext: Context

    constructor(context: Activity) : super(context, null) {
        appContext = context
    }
    constructor(context: Activity, width: Int, height: Int, scale: Double) : this(context) {
        // Replaces the activity stored by the delegated constructor with the application context,
        // which is only used to read resources.
        appContext = context.applicationContext
        this.scale = scale
        // scale must already be assigned above, because the centre bitmap's size is divided by it.
        centerBitmap = getCenterBitmap()

        // If allocation fails the error is only logged, overlayBitmap stays null, no canvas is
        // made, and every later drawLoupe call returns at once.
        try {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        try {
            if (overlayBitmap != null && overlayBitmap!!.isMutable) {
                canvas = Canvas(overlayBitmap!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        clearPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        ringPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            setARGB(178, 255, 255, 255)
            strokeWidth = 3f
        }
    }

    /**
     * Sizes the centre image at 25dp rounded to pixels, then divides by scale: with density 2 that
     * is 50 px, and with scale 2 the bitmap becomes 25 by 25.
     */
    private fun getCenterBitmap(): Bitmap {
        val sizeDp = 25f
        val d = appContext.resources.displayMetrics.density
        val sizePixels = (sizeDp * d + 0.5f).toInt()
        val scaledSize = (sizePixels / scale).toInt()
        val bmp = BitmapFactory.decodeResource(appContext.resources, R.drawable.photo_blur_round_center)
        return BitmapScaler.scale(bmp, scaledSize, scaledSize)
    }

    /**
     * Each call first wipes the whole overlay with the CLEAR paint so the previous loupe
     * disappears, then draws the ring and centres the bitmap on the point: x 300 with scale 2
     * lands at 150.
     */
    fun drawLoupe(x: Float, y: Float, radius: Float) {
        val localCanvas = canvas ?: return

        localCanvas.drawPaint(clearPaint!!)
        val scaledX = (x / scale).toFloat()
        val scaledY = (y / scale).toFloat()
        val scaledRadius = (radius / scale).toFloat()

        localCanvas.drawCircle(scaledX, scaledY, scaledRadius, ringPaint!!)

        val centerBmp = centerBitmap!!
        // The width is halved with integer division before the float subtraction, so odd widths
        // shift the image by half a pixel.
        val drawX = scaledX - centerBmp.width / 2
        val drawY = scaledY - centerBmp.height / 2
        localCanvas.drawBitmap(centerBmp, drawX, drawY, null)

        setImageBitmap(overlayBitmap)
    }
}
