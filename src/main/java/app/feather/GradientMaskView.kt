/*
 * Keeps an off-screen mask bitmap the size of the view and repaints it on each call. A source or
 * blurred bitmap is drawn in first. A rotated vertical gradient in DST_IN mode then keeps the
 * image outside a band and fades it out inside. Incoming coordinates are screen units and are
 * divided by scale into bitmap units. The bitmap, canvas and paint persist, so each frame is
 * painted over the previous one before the bitmap is set as the image.
 */
package app.feather

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatImageView

// Feather/Blur effect overlay operations.
class GradientMaskView(activity: Activity?) : AppCompatImageView(activity!!, null) {
    @JvmField
    var maskBitmap: Bitmap? = null
    @JvmField
    var canvas: Canvas? = null
    @JvmField
    var maskPaint: Paint? = null
    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0
    @JvmField
    var scale = 0.0

    /**
     * If the bitmap allocation fails, the !! in the Canvas call throws and is caught, leaving
     * canvas and maskPaint null; drawGradientMask then returns at its first dereference.
     */
    constructor(activity: Activity?, width: Int, height: Int, scale: Double) : this(activity) {
        this.width = width
        this.scale = scale
        this.height = height

        try {
            this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            this.canvas = Canvas(this.maskBitmap!!)
            this.maskPaint = Paint()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun drawBlurredBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            // The input is resized to the mask's width and height before being drawn at the
            // origin.
            val resizedBitmap = MaskUtils.resize(bitmap, this.width, this.height)
            if (resizedBitmap != null && !resizedBitmap.isRecycled) {
                this.canvas!!.drawBitmap(resizedBitmap, 0.0f, 0.0f, null)
            }
        }
    }

    fun drawGradientMask(
        frameIndex: Int,
        centerX: Float,
        centerY: Float,
        innerRadius: Float,
        outerRadius: Float,
        primaryBitmap: Bitmap?,
        secondaryBitmap: Bitmap?
    ) {
        val h = this.height
        val scaledCenterX: Float
        val scaledCenterY: Float
        val h2: Float
        val ratioA: Float
        val ratioB: Float
        val ratioC: Float
        val ratioD: Float
        val colors: IntArray

        try {
            scaledCenterX = (centerX / this.scale).toFloat()
            scaledCenterY = (centerY / this.scale).toFloat()
            val scaledOuter = (outerRadius / this.scale).toFloat()

            // BlurAnimator passes sourceBitmap as primaryBitmap and blurredBitmap as
            // secondaryBitmap.
            if (frameIndex == 0) {
                this.drawBlurredBitmap(primaryBitmap)
            } else {
                this.drawBlurredBitmap(secondaryBitmap)
            }

            // Stops run opaque, opaque, transparent, transparent, opaque, opaque; under DST_IN
            // only alpha counts, so the image survives above and below the band and is erased in
            // its middle.
            val transparent = 16777215
            colors = intArrayOf(-1, -1, transparent, transparent, -1, -1)
            val p0 = scaledCenterY - scaledOuter / 2.0f
            h2 = h.toFloat()

            val c0 = MaskUtils.clamp(p0, h2)

            // Frame 0 uses 3-pixel ramps at each band edge. Example with scaled center 540, band
            // 405, height 1920: stops at 337.5, 340.5, 739.5 and 742.5.
            if (frameIndex == 0) {
                ratioA = MaskUtils.clamp(p0 + 3.0f, h2)
                ratioB = MaskUtils.clamp((scaledOuter / 2.0f) + scaledCenterY - 3.0f, h2)
                ratioC = MaskUtils.clamp((scaledOuter / 2.0f) + scaledCenterY, h2)
                ratioD = c0
            } else {
                ratioA = MaskUtils.clamp(scaledCenterY - scaledOuter / 4.0f, h2)
                ratioB = MaskUtils.clamp((scaledOuter / 4.0f) + scaledCenterY, h2)
                ratioC = MaskUtils.clamp((scaledOuter / 2.0f) + scaledCenterY, h2)
                ratioD = c0
            }

            // Each stop is divided by the height because the gradient runs from y 0 to y h.
            val positions = floatArrayOf(0.0f, ratioD / h2, ratioA / h2, ratioB / h2, ratioC / h2, 1.0f)

            this.maskPaint!!.setShader(
                LinearGradient(
                    0.0f,
                    0.0f,
                    0.0f,
                    h2,
                    colors,
                    positions,
                    Shader.TileMode.CLAMP
                )
            )
            this.maskPaint!!.setAntiAlias(true)
            this.maskPaint!!.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            // Returning is required: the second block reads values that are assigned only when
            // this block completes.
            return
        } catch (ignored: OutOfMemoryError) {
            ignored.printStackTrace()
            return
        }

        try {
            // save and restore keep rotations from piling up on the persistent canvas across
            // frames.
            this.canvas!!.save()
            this.canvas!!.rotate(innerRadius, scaledCenterX, scaledCenterY)
            val o = -h
            // The square spans -h to 2h, so the turned gradient still covers past the bitmap's 0
            // to h range.
            this.canvas!!.drawRect(o.toFloat(), o.toFloat(), (h * 2).toFloat(), (h * 2).toFloat(), this.maskPaint!!)
            this.canvas!!.restore()
            this.setImageBitmap(this.maskBitmap)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } catch (ignored: OutOfMemoryError) {
            ignored.printStackTrace()
        }
    }
}
