/*
 * Builds the blur editing views, wires them to two animators and switches between them by state.
 * startAnimations must run before setState. It hands originalView, guideLineView and both bitmaps
 * to the BlurAnimator, and gradientView, the loupe layer and the bitmaps to the ViewTransitioner.
 * It loads three animations for each animator and creates the loupe layer if absent. setState then
 * shows one of the two overlay views and starts the matching animator, or hides both for state 0.
 */
package app.feather

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.callavex.twin.couple.photo.suit.editor.montage.R

// Feather/Blur effect overlay operations.
class BlurController(activity: FragmentActivity, layout_blur: RelativeLayout) {
    @JvmField
    var activity: Activity?
    @JvmField
    var blurLayer: MagnifierView? = null
    @JvmField
    val container: RelativeLayout
    @JvmField
    var state: Int = 0
    @JvmField
    var sourceBitmap: Bitmap? = null
    @JvmField
    var blurredBitmap: Bitmap? = null
    @JvmField
    var animator: BlurAnimator?
    @JvmField
    var secondaryAnimator: ViewTransitioner?
    @JvmField
    var originalView: GradientMaskView? = null
    @JvmField
    var gradientView: SoftEraseView? = null
    @JvmField
    var guideLineView: GuideLineView? = null
    @JvmField
    var screenWidth: Int
    @JvmField
    var scale: Double = 0.0
    @JvmField
    var viewWidth: Int = 0
    /** Moves, pinches and turns the focus area: attached to the container. */
    var touchListener: View.OnTouchListener? = null
        set(value) {
            // Storing the listener also installs it on the container, so assigning null removes
            // touch handling.
            field = value
            container.setOnTouchListener(value)
        }

    init {
        this.activity = activity
        this.container = layout_blur
        this.secondaryAnimator = ViewTransitioner(activity)
        this.animator = BlurAnimator(activity)
        this.viewWidth = activity.getResources().getDisplayMetrics().widthPixels
        this.screenWidth = this.viewWidth
        // screenWidth is copied from viewWidth just above, so scale starts at 1.0; the views
        // divide every coordinate by it.
        this.scale = this.viewWidth / (this.screenWidth + 0.0)
    }

    /**
     * The container must already be laid out, because getHeight() returns 0 before layout and that
     * height is passed straight to the loupe.
     */
    fun addBlurLayer() {
        val containerHeight = this.container.getHeight()
        this.blurLayer = MagnifierView(
            this.activity!!,
            this.screenWidth,
            containerHeight,
            this.scale
        )
        // -1 is MATCH_PARENT in both directions, so the layer covers the container.
        val params = RelativeLayout.LayoutParams(-1, -1)
        this.blurLayer!!.setLayoutParams(params)
        val centerPos = (this.viewWidth / 2).toFloat()
        // Example: a 1080-pixel width draws the loupe at (540, 540) with radius 0.5 × 1080 × 0.375
        // = 202.5, half of BlurAnimator's initial outerRadius of 405.
        this.blurLayer!!.drawLoupe(centerPos, centerPos, (0.5f * this.viewWidth.toFloat()) * 0.375f)
        // Added hidden; it becomes the view the secondary animator animates.
        this.blurLayer!!.setVisibility(View.GONE)
        this.container.addView(this.blurLayer)
    }

    /**
     * Values other than 0, 1 and 2 only record the state. Branches 1 and 2 dereference views that
     * startAnimations assigns, so calling this before it throws.
     */
    fun setState(state: Int) {
        this.state = state
        if (state != 0) {
            when (state) {
                // Hides the SoftEraseView, shows originalView (the animator's gradientView) and
                // starts phase 1 on the guide lines, which then chains into phase 3.
                1 -> if (this.gradientView != null && this.animator != null) {
                    this.gradientView!!.setVisibility(View.GONE)
                    this.animator!!.gradientView!!.setVisibility(View.VISIBLE)
                    this.animator!!.playAnimation(this.animator!!.guideLineView, this.animator!!.photoAlphaInAnimation, 1)
                }

                // The mirror case: hides originalView, shows gradientView (the transitioner's
                // featherView) and starts the hide animation on the loupe layer.
                2 -> if (this.originalView != null && this.secondaryAnimator != null) {
                    this.originalView!!.setVisibility(View.GONE)
                    this.secondaryAnimator!!.featherView!!.setVisibility(View.VISIBLE)
                    this.secondaryAnimator!!.startViewAnimation(this.secondaryAnimator!!.loupeView, this.secondaryAnimator!!.hideAnimation, 1)
                }
            }
        } else if (this.gradientView != null && this.originalView != null) {
            this.gradientView!!.setVisibility(View.GONE)
            this.originalView!!.setVisibility(View.GONE)
        }
    }

    fun startAnimations() {
        this.animator!!.gradientView = this.originalView
        this.animator!!.guideLineView = this.guideLineView
        this.animator!!.blurredBitmap = this.blurredBitmap
        this.animator!!.sourceBitmap = this.sourceBitmap
        val anim = this.animator!!
        // loadAnimation returns a new instance on each call, so the two animators never share an
        // animation object or its listener.
        val fadeInAnim = AnimationUtils.loadAnimation(anim.context, R.anim.alpha_in)
        anim.alphaInAnimation = fadeInAnim
        val fadeOutAnim = AnimationUtils.loadAnimation(anim.context, R.anim.photo_alpha_out)
        anim.photoAlphaOutAnimation = fadeOutAnim
        val photoFadeInAnim = AnimationUtils.loadAnimation(anim.context, R.anim.photo_alpha_in)
        anim.photoAlphaInAnimation = photoFadeInAnim
        anim.applyAnimation(anim.photoAlphaInAnimation!!)
        anim.applyAnimation(anim.alphaInAnimation!!)
        anim.applyAnimation(anim.photoAlphaOutAnimation!!)

        // The layer is built once; later calls reuse it.
        if (this.blurLayer == null) {
            this.addBlurLayer()
        }

        val darkenAnim = this.secondaryAnimator!!
        darkenAnim.featherView = this.gradientView
        darkenAnim.loupeView = this.blurLayer
        darkenAnim.maskBitmap = this.blurredBitmap
        darkenAnim.previewBitmap = this.sourceBitmap
        val darkenFadeInAnim = AnimationUtils.loadAnimation(darkenAnim.context, R.anim.alpha_in)
        darkenAnim.showAnimation = darkenFadeInAnim
        val darkenFadeOutAnim = AnimationUtils.loadAnimation(darkenAnim.context, R.anim.photo_alpha_out)
        darkenAnim.transitionAnimation = darkenFadeOutAnim
        val darkenPhotoFadeInAnim = AnimationUtils.loadAnimation(darkenAnim.context, R.anim.photo_alpha_in)
        darkenAnim.hideAnimation = darkenPhotoFadeInAnim
        darkenAnim.configureAnimation(darkenAnim.showAnimation!!)
        darkenAnim.configureAnimation(darkenAnim.transitionAnimation!!)
        darkenAnim.configureAnimation(darkenAnim.hideAnimation!!)
    }
}
