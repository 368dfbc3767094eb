/*
 * Coordinates a feather view and a loupe view around animations using a phase number that one
 * shared listener reads at each animation's start and end. Phase 1 draws frame 0 and shows the
 * loupe, then on end starts transitionAnimation as phase 3; phase 3 redraws frame 0 at start and
 * ends by drawing frame 1 and hiding the loupe. Phase 2 shows the loupe and on end draws frame 0
 * and hides it. Both views are drawn from the shared position and radius, and only while active is
 * true.
 */
package app.feather

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation

class ViewTransitioner (val context: Context) {

    /**
     * The listener reads phase when each callback fires, so starting another animation through
     * startViewAnimation changes how one still running finishes.
     */
    inner class AnimationPhaseListener : Animation.AnimationListener
    {
        override fun onAnimationEnd(animation: Animation)
        {
            if (phase == 1) {
                startViewAnimation(loupeView, transitionAnimation, 3)
            } else if (phase == 2) {
                drawFrame(0)
                loupeView!!.visibility = View.GONE
            } else if (phase == 3) {
                drawFrame(1)
                loupeView!!.visibility = View.GONE
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation)
        {
            if (phase == 1) {
                drawFrame(0)
                loupeView!!.visibility = View.VISIBLE
            } else if (phase == 2) {
                loupeView!!.visibility = View.VISIBLE
            } else if (phase == 3) {
                drawFrame(0)
            }
        }
    }

    var showAnimation: Animation? = null
    var hideAnimation: Animation? = null
    var transitionAnimation: Animation? = null
    var active = false
    var maskBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var scale = 0.0
    var phase = 0
    var featherView: SoftEraseView? = null
    var loupeView: MagnifierView? = null
    val startPosition = FloatPair()
    val endPosition = FloatPair()
    val position = FloatPair()
    var radius = 0f

    /**
     * The default point is half the screen width on both axes and the radius is 3/16 of the width:
     * on a 1080 px screen that is (540, 540) with radius 202.5.
     */
    init {
        val dm = context.resources.displayMetrics
        val w = dm.widthPixels
        val centerX = (w / 2).toFloat()
        position.centerX = centerX
        position.centerY = centerX
        radius = w * 0.1875f
    }

    /**
     * fillAfter keeps the final transform after the animation ends; a null animation throws here,
     * since nothing catches it.
     */
    fun configureAnimation(animation: Animation?) {
        animation!!.fillAfter = true
        animation.isFillEnabled = true
        animation.setAnimationListener(AnimationPhaseListener())
    }

    fun drawFrame(frameIndex: Int)
    {
        try
        {
            if (active)
            {
                val centerX = position.centerX
                val centerY = position.centerY
                val r = radius
                val previewBmp: Bitmap? = previewBitmap
                val maskBmp: Bitmap? = maskBitmap
                // Frame 0 feathers from the preview bitmap, other frames from the mask bitmap.
                featherView!!.drawFeather(frameIndex, centerX, centerY, r, previewBmp, maskBmp)
                featherView!!.invalidate()

                loupeView!!.drawLoupe(position.centerX, position.centerY, radius)
                loupeView!!.invalidate()
            }
        } catch (e: Exception) {
            // A missing feather or loupe view throws a NullPointerException that is logged here,
            // so the frame is skipped.
            e.printStackTrace()
        }
    }

    fun startViewAnimation(view: MagnifierView?, animation: Animation?, inPhase: Int) {
        // Phase is set before the animation starts so its start callback already sees the new
        // value.
        phase = inPhase
        try {
            view!!.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
