/*
 * Runs the phased fade sequence for the blur overlay and redraws the gradient mask and guide lines
 * for each phase. The controller assigns the views, bitmaps and loaded animations, and
 * applyAnimation gives each animation fill-after and its own PhaseListener. playAnimation records
 * a phase in state before starting, and every listener reads that shared field: phase 1 chains
 * into phase 3, and phases 2 and 3 hide the guide lines when they end. centerPoint, innerRadius
 * and outerRadius describe the band that drawFrame passes to both views.
 */
package app.feather

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation

// Feather/Blur effect overlay operations.
class BlurAnimator(@JvmField val context: Context) {
    @JvmField
    var alphaInAnimation: Animation? = null
    @JvmField
    var photoAlphaOutAnimation: Animation? = null
    @JvmField
    var photoAlphaInAnimation: Animation? = null
    /**
     * Phase read by every PhaseListener; values other than 1, 2 and 3 make the listener do
     * nothing.
     */
    @JvmField
    var state = 0
    @JvmField
    var active: Boolean = false
    @JvmField
    var guideLineView: GuideLineView? = null
    @JvmField
    var blurredBitmap: Bitmap? = null
    @JvmField
    var sourceBitmap: Bitmap? = null
    @JvmField
    var gradientView: GradientMaskView? = null
    @JvmField
    var ratio: Double = 0.0
    @JvmField
    val topPoint = FloatPair()
    @JvmField
    val bottomPoint = FloatPair()
    @JvmField
    val startPoint = FloatPair()
    @JvmField
    val endPoint = FloatPair()
    @JvmField
    val firstPointer = FloatPair()
    @JvmField
    val secondPointer = FloatPair()
    @JvmField
    val centerPoint = FloatPair()
    /**
     * Passed on as the rotation in degrees of the band and guide lines.
     */
    @JvmField
    var innerRadius = 0.0f
    /**
     * Passed on as the full band height.
     */
    @JvmField
    var outerRadius = 0.0f

    /**
     * frameIndex 0 paints the mask from sourceBitmap with 3-pixel edges; any other value uses
     * blurredBitmap with feathered edges. A null gradientView or guideLineView throws inside the
     * try, so the catch prints it and the rest of the frame is skipped.
     */
    fun drawFrame(frameIndex: Int) {
        val center = this.centerPoint
        try {
            if (active) {
                this.gradientView!!.drawGradientMask(
                    frameIndex,
                    center.centerX,
                    center.centerY,
                    this.innerRadius,
                    this.outerRadius,
                    this.sourceBitmap,
                    this.blurredBitmap
                )
                this.gradientView!!.invalidate()
                this.guideLineView!!.drawGuideLines(
                    center.centerX,
                    center.centerY,
                    this.innerRadius,
                    this.outerRadius
                )
                this.guideLineView!!.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playAnimation(view: GuideLineView?, animation: Animation?, state: Int) {
        try {
            // Set before starting so onAnimationStart already sees the new phase.
            this.state = state
            view!!.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class PhaseListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {
            when (this@BlurAnimator.state) {
                1 -> {
                    drawFrame(0)
                    guideLineView!!.visibility = View.VISIBLE
                }

                2 -> {
                    guideLineView!!.visibility = View.VISIBLE
                }

                3 -> {
                    drawFrame(0)
                }
            }
        }

        override fun onAnimationEnd(animation: Animation) {
            when (this@BlurAnimator.state) {
                1 -> {
                    // Phase 1 hands over to phase 3, whose end draws the blurred frame and hides
                    // the guide lines.
                    playAnimation(guideLineView, photoAlphaOutAnimation, 3)
                }

                2 -> {
                    drawFrame(0)
                    guideLineView!!.visibility = View.GONE
                }

                3 -> {
                    drawFrame(1)
                    guideLineView!!.visibility = View.GONE
                }
            }
        }
    }

    init {
        // Example: a 1080-pixel-wide screen puts the center at (540, 540) and outerRadius at 405;
        // both center coordinates come from the width.
        val halfWidth = (this.context.getResources().getDisplayMetrics().widthPixels / 2).toFloat()
        centerPoint.centerX = halfWidth
        centerPoint.centerY = halfWidth

        val screenWidth = this.context.getResources().getDisplayMetrics().widthPixels
        innerRadius = 0.0f
        outerRadius = screenWidth.toFloat() * 0.375f
    }

    fun applyAnimation(animation: Animation?) {
        animation!!.setFillAfter(true)
        animation.setFillEnabled(true)
        // Each call attaches a new listener, but all of them read this object's single state
        // field.
        animation.setAnimationListener(PhaseListener())
    }
}
