/*
 * Lets the user blur the photo held by MainActivity and move, resize and turn a circle or square
 * tool over it, then hands the rendered result back to the activity. onViewCreated copies the
 * activity's bitmap and posts the setup of the listeners and a BlurController onto relativeBlur.
 * applyBlur blurs on an IO thread with Toolkit.blur; on its first run it adds three hidden overlay
 * views to the container, and on every run it picks controller state 2 for circle or 1 for square.
 * BlurTouchListener turns taps, drags and pinches into changes on the animator that matches
 * controller.state. Next renders relativeBlur into a bitmap, scales it to the source size and pops
 * back, and onStop restores FinalFragment.resultBitmap when Next never succeeded.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.blur

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.feather.BlurController
import app.feather.GradientMaskView
import app.feather.GuideLineView
import app.feather.SoftEraseView
import app.main.tasks.BaseFragment
import app.media.AppUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.renderscript.Toolkit
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.AdHelper
import databinding.FragmentBlurBinding
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sqrt

class BlurFragment : BaseFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    lateinit var binding: FragmentBlurBinding
    lateinit var controller: BlurController
    /**
     * Radius handed to Toolkit.blur. The seek bar overwrites it, and the default 25 is the top of
     * the 1 to 25 range that Toolkit.blur accepts.
     */
    var blurRadius = 25
    /**
     * Circle and square are set as a pair by the two mode buttons, so at most one of them is true.
     * applyBlur maps circle to state 2 and square to state 1.
     */
    var isCircle = true
    var isSquare = false
    var progressChanged: Boolean = false
    /**
     * A private mutable copy of the activity's bitmap, made in loadSourceBitmap. Every blur starts
     * again from this copy, so blurs never stack on each other.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Set only after Next has written a valid bitmap back to the activity. onStop reads it to
     * choose between restoring the old bitmap and clearing the session state.
     */
    var saved = false
    /**
     * Limits the load in onViewCreated to one retry for the life of this fragment instance.
     */
    var retried = false

    /**
     * Gestures are routed by controller.state: state 1 drives controller.animator and state 2
     * drives controller.secondaryAnimator. onTouch returns true for every event, so it keeps
     * getting the rest of each gesture.
     */
    inner class BlurTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (controller.state == 1) {
                val animator = controller.animator!!
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // endPoint holds the last raw screen position of the drag and is the anchor
                    // for the move deltas below. startPoint holds pointer 0 in view coordinates
                    // and is the base for later rotation.
                    animator.endPoint.centerX = event.rawX
                    animator.endPoint.centerY = event.rawY
                    animator.startPoint.centerX = event.getX(0)
                    animator.startPoint.centerY = event.getY(0)
                    if (event.pointerCount >= 2) {
                        animator.bottomPoint.centerX = event.getX(1)
                        animator.bottomPoint.centerY = event.getY(1)
                    }
                    if (event.pointerCount == 1) {
                        // A new single-finger gesture starts as a tap. The first ACTION_MOVE sets
                        // active, which turns the later ACTION_UP into the end of a drag.
                        animator.active = false
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    if (event.pointerCount == 1) {
                        // A tap with no movement moves the center straight to the finger, in view
                        // coordinates, and plays animation 1. A finished drag or pinch plays
                        // animation 3 and draws frame mode 1.
                        if (!animator.active) {
                            animator.centerPoint.centerX = event.x
                            animator.centerPoint.centerY = event.y
                            animator.playAnimation(
                                animator.guideLineView,
                                animator.alphaInAnimation,
                                1
                            )
                        } else {
                            animator.playAnimation(
                                animator.guideLineView,
                                animator.photoAlphaOutAnimation,
                                3
                            )
                            animator.drawFrame(1)
                        }
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                    // The pair (-1, -1) is the marker written on ACTION_POINTER_UP. This move only
                    // takes a new anchor, so the finger still down does not jump the center by its
                    // distance from the finger that lifted.
                    if (animator.endPoint.centerX == -1.0f && animator.endPoint.centerY == -1.0f) {
                        animator.endPoint.centerX = event.rawX
                        animator.endPoint.centerY = event.rawY
                    } else if (event.pointerCount != 2) {
                        animator.topPoint.centerX = event.rawX
                        animator.topPoint.centerY = event.rawY
                        if (!animator.active) {
                            animator.active = true
                            // Animation 2 is played once per drag, on its first move, because
                            // active stays true until the next ACTION_DOWN.
                            animator.playAnimation(
                                animator.guideLineView,
                                animator.alphaInAnimation,
                                2
                            )
                        }
                        animator.topPoint.centerX = event.rawX
                        animator.topPoint.centerY = event.rawY
                        val dy: Float = animator.topPoint.centerY
                        // The center moves by the raw delta since the last event, and then the
                        // anchor moves up to the finger. Example: with endPoint (100, 200) and the
                        // finger at raw (130, 190), the center shifts by (+30, -10) and endPoint
                        // becomes (130, 190).
                        animator.centerPoint.centerX += animator.topPoint.centerX - animator.endPoint.centerX
                        animator.centerPoint.centerY += dy - animator.endPoint.centerY
                        animator.endPoint.centerX = animator.topPoint.centerX
                        animator.endPoint.centerY = animator.topPoint.centerY
                        animator.drawFrame(0)
                    } else {
                        animator.active = true
                        animator.firstPointer.centerX = event.getX(0)
                        animator.firstPointer.centerY = event.getY(0)
                        animator.secondPointer.centerX = event.getX(1)
                        animator.secondPointer.centerY = event.getY(1)
                        val dx2: Float = animator.secondPointer.centerX
                        val dy2: Float = animator.secondPointer.centerY
                        // The old vector runs from startPoint to bottomPoint, the two fingers at
                        // the last event. The new vector runs between the fingers now. Their angle
                        // is acos of the dot product divided by both lengths.
                        val vx1x2: Float = animator.bottomPoint.centerX - animator.startPoint.centerX
                        val vy1y2: Float = animator.bottomPoint.centerY - animator.startPoint.centerY
                        val vx2x1: Float = dx2 - animator.firstPointer.centerX
                        val vy2y1: Float = dy2 - animator.firstPointer.centerY
                        var cos1 =
                            (vx1x2 * vx2x1 + vy1y2 * vy2y1) / sqrt((vx1x2 * vx1x2 + vy1y2 * vy1y2).toDouble()) / sqrt(
                                (vx2x1 * vx2x1 + vy2y1 * vy2y1).toDouble()
                            )
                        // Clamping cos to [0, 1] keeps each step's angle between 0 and 90 degrees.
                        // Dividing by acos(-1), which is pi, turns radians into degrees.
                        cos1 = Math.max(Math.min(cos1, 1.0), 0.0)
                        val angle = (acos(cos1).toFloat() * 180 / acos(-1.0).toFloat())

                        // The sign of the 2D cross product sets the turn direction: a negative z
                        // gives a negative angle. The two loops then wrap the total into [0, 360],
                        // so 350 + 20 = 370 becomes 10.
                        animator.innerRadius += if (vx1x2 * vy2y1 - vx2x1 * vy1y2 < 0) -angle else angle
                        while (animator.innerRadius > 360.0f) {
                            animator.innerRadius -= 360.0f
                        }
                        while (animator.innerRadius < 0.0f) {
                            animator.innerRadius += 360.0f
                        }
                        val dx3: Float = abs(event.getX(0) - event.getX(1))
                        val dy3: Float = abs(event.getY(0) - event.getY(1))
                        val ratio: Double = sqrt((dx3 * dx3 + dy3 * dy3).toDouble())
                        // The radius scales by how much the finger distance changed since the last
                        // event, with a floor of 40. Example: a distance of 200 growing to 250
                        // turns a radius of 100 into 125. A pinch that would shrink it to 30
                        // leaves it at 40.
                        animator.outerRadius = Math.max(
                            ((ratio / animator.ratio * animator.outerRadius).toFloat()),
                            40.0f
                        )
                        animator.drawFrame(0)
                        // The current distance and finger positions become the base for the next
                        // move. Each event therefore applies only its own step of scale and
                        // rotation.
                        animator.ratio = ratio
                        animator.startPoint.centerX = animator.firstPointer.centerX
                        animator.startPoint.centerY = animator.firstPointer.centerY
                        animator.bottomPoint.centerX = animator.secondPointer.centerX
                        animator.bottomPoint.centerY = animator.secondPointer.centerY
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    // When a second finger lands, the finger positions and their distance are
                    // recorded. This gives the first two-finger move a base to measure change
                    // from.
                    animator.startPoint.centerX = event.getX(0)
                    animator.startPoint.centerY = event.getY(0)
                    if (event.pointerCount >= 2) {
                        animator.bottomPoint.centerX = event.getX(1)
                        animator.bottomPoint.centerY = event.getY(1)
                        val dx: Float = abs(event.getX(0) - event.getX(1))
                        val dy: Float = abs(event.getY(0) - event.getY(1))
                        animator.ratio = sqrt((dx * dx + dy * dy).toDouble())
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    animator.endPoint.centerX = -1.0f
                    animator.endPoint.centerY = -1.0f
                }
            } else if (controller.state == 2) {
                // This mode only pans and pinch-resizes. There is no rotation, so it keeps no
                // per-finger base points.
                val transitioner = controller.secondaryAnimator!!
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    transitioner.endPosition.centerX = event.rawX
                    transitioner.endPosition.centerY = event.rawY
                    if (event.pointerCount == 1) {
                        transitioner.active = false
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    if (event.pointerCount == 1) {
                        if (!transitioner.active) {
                            transitioner.position.centerX = event.x
                            transitioner.position.centerY = event.y
                            transitioner.startViewAnimation(
                                transitioner.loupeView,
                                transitioner.showAnimation,
                                1
                            )
                        } else {
                            transitioner.startViewAnimation(
                                transitioner.loupeView,
                                transitioner.transitionAnimation,
                                3
                            )
                            transitioner.drawFrame(1)
                        }
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                    if (transitioner.endPosition.centerX == -1.0f && transitioner.endPosition.centerY == -1.0f) {
                        transitioner.endPosition.centerX = event.rawX
                        transitioner.endPosition.centerY = event.rawY
                    } else if (event.pointerCount != 2) {
                        transitioner.startPosition.centerX = event.rawX
                        transitioner.startPosition.centerY = event.rawY
                        if (!transitioner.active) {
                            transitioner.active = true
                            // Only this show animation is wrapped. An exception from it is
                            // printed, and the drag still moves the position and redraws.
                            try {
                                transitioner.startViewAnimation(
                                    transitioner.loupeView,
                                    transitioner.showAnimation,
                                    2
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        transitioner.position.centerX += transitioner.startPosition.centerX - transitioner.endPosition.centerX
                        transitioner.position.centerY += transitioner.startPosition.centerY - transitioner.endPosition.centerY
                        transitioner.endPosition.centerX = transitioner.startPosition.centerX
                        transitioner.endPosition.centerY = transitioner.startPosition.centerY
                        transitioner.drawFrame(0)
                    } else {
                        transitioner.active = true
                        val distance: Double = sqrt(
                            (abs(event.getX(0) - event.getX(1)) * abs(
                                event.getX(0) - event.getX(1)
                            ) + abs(event.getY(0) - event.getY(1)) * abs(
                                event.getY(0) - event.getY(1)
                            )).toDouble()
                        )
                        // The pinch resize works the same way as in state 1: radius times the new
                        // distance over the last distance, with a floor of 40. The distance is
                        // then kept as the base for the next step.
                        transitioner.radius = Math.max(
                            ((distance / transitioner.scale * transitioner.radius).toFloat()),
                            40.0f
                        )
                        transitioner.drawFrame(0)
                        transitioner.scale = distance
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    // The base distance is taken only when exactly two fingers are down. A third
                    // finger does not reset it.
                    if (event.pointerCount == 2) {
                        transitioner.scale = sqrt(
                            (abs(event.getX(0) - event.getX(1)) * abs(
                                event.getX(0) - event.getX(1)
                            ) + abs(event.getY(0) - event.getY(1)) * abs(
                                event.getY(0) - event.getY(1)
                            )).toDouble()
                        )
                    }
                } else if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    transitioner.endPosition.centerX = -1.0f
                    transitioner.endPosition.centerY = -1.0f
                }
            }
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Binds the views by hand. Each lookup that finds nothing leaves the block early, and
        // missingId then names the view that was absent.
        val view = inflater.inflate(R.layout.fragment_blur, container, false)
        // id of the first required child that is missing
        var missingId = R.id.cardViewNext
        run bind@{
            val cardViewNext =
                ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext) ?: return@bind
            val root = view as ConstraintLayout
            missingId = R.id.imageViewBack
            // The back image, bottom bar, main layout and back text are not kept in the binding.
            // They are still checked, so a layout without them fails here.
            ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack) ?: return@bind
            missingId = R.id.imageViewCircle
            val imageViewCircle =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewCircle) ?: return@bind
            missingId = R.id.imageViewSquare
            val imageViewSquare =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSquare) ?: return@bind
            missingId = R.id.linearBack
            val linearBack =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack) ?: return@bind
            missingId = R.id.linearBanner
            val linearBanner =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBanner) ?: return@bind
            missingId = R.id.linearBottom
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.linearBottom) ?: return@bind
            missingId = R.id.linearCircle
            val linearCircle =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearCircle) ?: return@bind
            missingId = R.id.linearSquare
            val linearSquare =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSquare) ?: return@bind
            missingId = R.id.relativeBlur
            val relativeBlur =
                ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeBlur) ?: return@bind
            missingId = R.id.relativeMain
            ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain) ?: return@bind
            missingId = R.id.seekBarBlur
            val seekBarBlur =
                ViewBindings.findChildViewById<AppCompatSeekBar>(view, R.id.seekBarBlur) ?: return@bind
            missingId = R.id.textViewBack
            ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack) ?: return@bind
            missingId = R.id.textViewCircle
            val textViewCircle =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewCircle) ?: return@bind
            missingId = R.id.textViewSquare
            val textViewSquare =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewSquare) ?: return@bind
            binding = FragmentBlurBinding(
                root, cardViewNext, imageViewCircle, imageViewSquare, linearBack, linearBanner,
                linearCircle, linearSquare, relativeBlur, seekBarBlur, textViewCircle, textViewSquare
            )
            return root
        }
        // Reached only when a lookup failed. It reports the resource name of the missing ID rather
        // than returning a view that is only partly bound.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Analytics logging is optional, and any exception it throws is printed and ignored so
            // the screen still opens.
            if (ApplicationClass.analytics != null) {
                ApplicationClass.analytics!!.logEvent(
                    "BlurPage",
                    Bundle()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        showProgress()
        // The load is tried once more after an Exception or an OutOfMemoryError. A second failure
        // is dropped silently and leaves sourceBitmap null.
        try {
            loadSourceBitmap()
        } catch (e: Exception) {
            if (!retried) {
                retried = true
                try {
                    loadSourceBitmap()
                } catch (e2: Exception) {
                } catch (e2: OutOfMemoryError) {
                }
            }
        } catch (e: OutOfMemoryError) {
            if (!retried) {
                retried = true
                try {
                    loadSourceBitmap()
                } catch (e2: Exception) {
                } catch (e2: OutOfMemoryError) {
                }
            }
        }
        // Shows the unblurred copy as the container background straight away, before the blur is
        // ready.
        if (sourceBitmap != null && !sourceBitmap!!.isRecycled) {
            val appliedBitmapDrawable = BitmapDrawable(resources, sourceBitmap)
            binding.relativeBlur.background = appliedBitmapDrawable
        }
        // Posting queues this work after the pending layout pass, so BlurController is built from
        // a container that already has its size. Click and seek-bar listeners are attached here
        // too, so no handler can reach the lateinit controller before it exists.
        binding.relativeBlur.post({
            binding.linearBack.setOnClickListener(this)
            binding.cardViewNext.setOnClickListener(this)
            binding.linearCircle.setOnClickListener(this)
            binding.linearSquare.setOnClickListener(this)
            binding.seekBarBlur.setOnSeekBarChangeListener(this)
            controller = BlurController(requireActivity(), binding.relativeBlur)
            controller.touchListener = (BlurTouchListener())
            applyBlur()
        })
        AdHelper.loadBanner(requireActivity(), binding.linearBanner)
    }

    /**
     * The copy is made mutable with the same config, so later edits never touch the activity's
     * bitmap. With no usable bitmap it hides the progress and pops back, and onViewCreated then
     * carries on with sourceBitmap still null.
     */
    fun loadSourceBitmap() {
        val activity = requireActivity() as? MainActivity
        val appliedBitmap = activity?.getEditedBitmap(true)

        if (appliedBitmap != null && !appliedBitmap.isRecycled) {
            sourceBitmap = appliedBitmap.copy(appliedBitmap.config, true)
        } else {
            hideProgress()
            findNavController().popBackStack()
            return
        }
    }

    /**
     * Only records the value. The blur is recomputed once on release in onStopTrackingTouch, not
     * on every tick.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        blurRadius = progress
        progressChanged = true
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Runs one blur when the user lets go of the seek bar, using the blurRadius recorded during
     * the drag.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        applyBlur()
    }

    fun applyBlur() {
        // The blur runs on the IO dispatcher and the view work on Main. If any step throws, or
        // runs out of memory, blurredPair stays null and the main block only hides the progress.
        lifecycleScope.launch {
            var blurredPair: Array<Bitmap>? = null
            withContext(Dispatchers.IO) {
                try {

                    // The copy is made in ARGB_8888 because Toolkit.blur accepts that format. A
                    // radius outside 1 to 25, such as progress 0, makes it throw, and that error
                    // is caught below.
                    val srcCopy = sourceBitmap!!.copy(Bitmap.Config.ARGB_8888, true)

                    val renderScriptBlurred = Toolkit.blur(srcCopy, blurRadius)

                    // Both slots hold the same blurred bitmap, so controller.blurredBitmap and
                    // controller.sourceBitmap end up as one object.
                    blurredPair = arrayOf(renderScriptBlurred!!, renderScriptBlurred)

                } catch (ex: Exception) {
                    ex.printStackTrace()
                } catch (ex: OutOfMemoryError) {
                    ex.printStackTrace()
                }
            }
            withContext(Dispatchers.Main) {
                hideProgress()
                val pair = blurredPair
                if (pair == null || pair.isEmpty()) return@withContext
                val appliedBitmap = pair[0]
                val sharpenedBitmap = pair[1]
                controller.blurredBitmap = appliedBitmap
                controller.sourceBitmap = sharpenedBitmap

                // create gradient view

                if (controller.gradientView == null) {
                    // The first run builds three full-size, hidden overlays: a gradient mask,
                    // guide lines and a soft-erase view. Each is added to the container, and then
                    // the blur layer is added. Later runs find gradientView set and skip all of
                    // this.
                    val container = controller.container

                    val maskView = GradientMaskView(
                        controller.activity,
                        controller.screenWidth,
                        container.height,
                        controller.scale
                    )
                    controller.originalView = (maskView)
                    val maskViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    maskView.layoutParams = (maskViewParams)
                    // Every overlay starts centred at (viewWidth / 2, viewWidth / 2) with a radius
                    // of 0.1875 times viewWidth. For a view 1080 wide that gives a center of (540,
                    // 540) and a radius of 202.5.
                    val centerX: Float = (controller.viewWidth / 2).toFloat()
                    val centerY: Float = centerX
                    val initRadius3: Float = 0.1875f * controller.viewWidth
                    maskView.drawGradientMask(
                        1,
                        centerX,
                        centerY,
                        0.0f,
                        initRadius3,
                        controller.sourceBitmap,
                        controller.blurredBitmap
                    )
                    maskView.visibility = (View.GONE)
                    container.addView(maskView)


                    // create linear view

                    val linearView = GuideLineView(
                        controller.activity,
                        controller.screenWidth,
                        container.height,
                        controller.scale
                    )
                    controller.guideLineView = (linearView)
                    val linearViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    linearViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    linearView.layoutParams = (linearViewParams)
                    val guideCx: Float = (controller.viewWidth / 2).toFloat()
                    val guideCy: Float = guideCx
                    val guideInit: Float = 0.1875f * controller.viewWidth
                    linearView.drawGuideLines(guideCx, guideCy, 0.0f, guideInit)
                    linearView.visibility = (View.GONE)
                    container.addView(linearView)

                    // create gradient view

                    val gradientView = SoftEraseView(
                        controller.activity,
                        controller.screenWidth,
                        container.height,
                        controller.scale
                    )
                    controller.gradientView = (gradientView)
                    val gradientViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    gradientView.layoutParams = (gradientViewParams)
                    val cx: Float = (controller.viewWidth / 2).toFloat()
                    val cy: Float = cx

                    val initRadius: Float = 0.1875f * controller.viewWidth
                    gradientView.drawFeather(
                        1,
                        cx,
                        cy,
                        initRadius,
                        controller.sourceBitmap,
                        controller.blurredBitmap
                    )
                    gradientView.visibility = (View.GONE)
                    container.addView(gradientView)



                    controller.addBlurLayer()
                    controller.startAnimations()
                } else {
                    // A re-blur: drawFrame draws only while active, so the shown area is redrawn
                    // with the new blur.
                    controller.animator!!.active = true
                    controller.secondaryAnimator!!.active = true
                }
                controller.startAnimations()
                // The state is applied on every blur, so a re-blur keeps the chosen mode. If
                // neither flag were true, the state would be left as it is.
                if (isCircle) {
                    controller.setState(2)
                } else if (isSquare) {
                    controller.setState(1)
                }

            }
        }
    }

    /**
     * Back pops without saving. Next captures the result. Circle and square recolor their buttons
     * and switch the controller mode.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.linearBack) {
            findNavController().popBackStack()
        } else if (v?.id == R.id.cardViewNext) {
            try {
                showProgress()
                // The seek bar is hidden before the capture. The seek bar is outside relativeBlur
                // in the bound layout, and after a successful save the screen is left anyway.
                binding.seekBarBlur.visibility = View.GONE
                val relativeBlur  = binding.relativeBlur
                var bitmap: Bitmap? = null

                // Re-measures at the current size with EXACTLY and lays out at (0, 0), so the
                // measured size matches the screen size. If the width or height is 0, createBitmap
                // throws and the outer catch only prints it.
                val w = binding.relativeBlur.width
                val h = binding.relativeBlur.height
                if (w > 0 && h > 0) {
                    val wSpec =
                        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY)
                    val hSpec =
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                    relativeBlur.measure(wSpec, hSpec)
                }
                relativeBlur.layout(
                    0,
                    0,
                    relativeBlur.measuredWidth,
                    relativeBlur.measuredHeight
                )
                // The capture is the size of the view, not of the photo. Example: a 1080 by 1440
                // view gives a 1080 by 1440 bitmap, which is then scaled to the source size, such
                // as 3000 by 4000.
                val captured = Bitmap.createBitmap(
                    relativeBlur.measuredWidth,
                    relativeBlur.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(captured)
                // کشیدن پس‌زمینه
                relativeBlur.background?.draw(canvas)
                // کشیدن wrapper و فرزندان
                relativeBlur.draw(canvas)
                bitmap = captured

                // scale to original (best effort)
                try {

                    // Scaling runs on IO. If it fails, bitmap keeps the capture at view size, and
                    // that capture is still checked and can be saved.
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            try {
                                bitmap = Bitmap.createScaledBitmap(
                                    bitmap!!,
                                    sourceBitmap!!.width,
                                    sourceBitmap!!.height,
                                    true
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            }
                        }

                        withContext(Dispatchers.Main) {
                            // Only a valid bitmap is written back to the activity and marks saved.
                            // Otherwise a toast asks the user to pick the image again and the
                            // screen stays open.
                            if (AppUtils.isBitmapValid(bitmap)) {
                                hideProgress()
                                val host = requireActivity() as? MainActivity
                                host?.setEditedBitmap(bitmap)

                                saved = true
                                findNavController().popBackStack()
                            } else {
                                hideProgress()
                                AppUtils.showToast(requireActivity(),getString(R.string.invalid_image_select_again))
                            }
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                } catch (ex: OutOfMemoryError) {
                    ex.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } catch (oom: OutOfMemoryError) {
                oom.printStackTrace()
            }

        } else if (v?.id == R.id.linearSquare) {
            resetIconColors()
            binding.imageViewSquare.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink ))
            binding.textViewSquare.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))
            isCircle = false
            isSquare = true
            // With no child views yet, the overlays have not been built, so applyBlur builds them
            // and applies the new mode from the flags. Otherwise only the controller state
            // changes.
            if (binding.relativeBlur.childCount <= 0) {
                applyBlur()
            } else {
                controller.setState(1)
            }
        } else if (v?.id == R.id.linearCircle) {
            resetIconColors()
            binding.imageViewCircle.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
            binding.textViewCircle.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))
            isCircle = true
            isSquare = false

            // This is the same rule as for square. The circle mode maps to controller state 2.
            if (binding.relativeBlur.childCount <= 0) {
                applyBlur()
            } else {
                controller.setState(2)
            }
        }
    }

    /**
     * Resets both mode buttons to the neutral color. The caller then tints the chosen one pink.
     */
    fun resetIconColors() {
        binding.imageViewCircle.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewCircle.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.imageViewSquare.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.iconColor))
        binding.textViewSquare.setTextColor(ContextCompat.getColor(requireActivity(), R.color.iconColor))
    }

    override fun onStop() {
        // Leaving without Next puts a copy of FinalFragment.resultBitmap back into the activity,
        // but only when it exists and is not recycled. Failures here are ignored.
        if (!saved) {
            // Use resultBitmap if valid
            val final = FinalFragment.resultBitmap
            if (final != null && !final.isRecycled) {
                try {
                    val source = FinalFragment.resultBitmap
                    val recoveredBitmap = source?.copy(source.config, true)
                    val host = requireActivity() as? MainActivity
                    host?.setEditedBitmap(recoveredBitmap)
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
        }

        // FinalFragment session state is cleared only after Next has saved a result.
        if (saved) {
            FinalFragment.SessionState.clearState()
        }
        super.onStop()
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
