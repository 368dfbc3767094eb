/*
 * Lets the user drag a view with one finger and pinch-scale it with two. onTouch passes every
 * event to a TwoFingerGestureDetector first and then follows a single active pointer for dragging.
 * A drag applies only while the detector reports no two-finger gesture. The inner
 * TransformGestureListener handles the detector's begin and update callbacks: it moves the pivot
 * to the gesture focus, translates by how far the focus has moved and scales both axes within 0.2
 * to 8.0. TransformUtils maps deltas through the view's matrix before adding them to its
 * translation.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

class TransformTouchListener : View.OnTouchListener {
    private val gestureDetector: TwoFingerGestureDetector
    private val minScale: Float
    private val maxScale: Float

    /**
     * Reference position of the active pointer; drag deltas are measured from it.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * The pointer whose movement drives dragging; INVALID_POINTER_ID when no finger is tracked.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    init {
        // Shared between this listener and the inner gesture listener, which reads the detector's
        // focus, vector and scale.
        this.gestureDetector = TwoFingerGestureDetector(TransformGestureListener())
        this.minScale = 0.2f
        this.maxScale = 8.0f
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The detector is fed first so that isInProgress already reflects this event when the MOVE
        // branch checks it.
        gestureDetector.onTouchEvent(view, event)

        val action = event.action
        try {
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = event.getX()
                    lastTouchY = event.getY()
                    activePointerId = event.getPointerId(0)
                }

                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex != -1) {
                        val x = event.getX(pointerIndex)
                        val y = event.getY(pointerIndex)
                        if (!gestureDetector.isInProgress) {
                            // The delta is measured from the position recorded at ACTION_DOWN or
                            // at the last pointer handover.
                            val dx = x - lastTouchX
                            val dy = y - lastTouchY
                            TransformUtils.translateView(view, dx, dy)
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    // Pulls the lifted pointer's index out of the action bits. Example: with the
                    // index in the high byte equal to 1, masking and shifting by
                    // ACTION_POINTER_INDEX_SHIFT gives 1.
                    val index =
                        (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    val pointerId = event.getPointerId(index)
                    if (pointerId == activePointerId) {
                        // When the active finger lifts, dragging continues with another pointer:
                        // index 0 hands over to index 1, and any other index hands over to 0.
                        val newPointerIndex = if (index == 0) 1 else 0
                        lastTouchX = event.getX(newPointerIndex)
                        lastTouchY = event.getY(newPointerIndex)
                        activePointerId = event.getPointerId(newPointerIndex)
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }
            }
        } catch (exception: Exception) {
        }
        // Returning true keeps the view receiving the rest of the gesture's events.
        return true
    }

    private inner class TransformGestureListener :
        TwoFingerGestureDetector.GestureListenerAdapter() {
        /**
         * Focus recorded when the gesture begins; each update uses it as the pivot and as the
         * origin for translation.
         */
        var lastFocusX: Float = 0f
        var lastFocusY: Float = 0f
        val prevVector: Vector2D = Vector2D()

        override fun onGestureBegin(detector: TwoFingerGestureDetector?) {
            lastFocusX = detector!!.focusX
            lastFocusY = detector.focusY
            prevVector.set(detector.currentVector)
        }

        override fun onGestureUpdate(view: View?, detector: TwoFingerGestureDetector?) {
            val scaleFactor: Float = detector!!.scaleFactor
            // normalize divides both vectors by their lengths in place, so it changes prevVector
            // and the detector's currentVector.
            Vector2D.Vector2DUtils.normalize(prevVector, detector.currentVector)
            val dx: Float = detector.focusX - lastFocusX
            val dy: Float = detector.focusY - lastFocusY

            val px = lastFocusX
            val py = lastFocusY

            try {
                // Moving the pivot to the focus without any visible jump makes the following scale
                // grow around that point.
                TransformUtils.setPivotKeepPosition(view, px, py)
                TransformUtils.translateView(view, dx, dy)
                val currentScaleX: Float = view!!.scaleX
                // Example: scaleX 7.0 times factor 1.5 is 10.5, which is clamped to 8.0; scaleX
                // 0.25 times 0.5 is 0.125, which is raised to 0.2.
                val newScaleFactor: Float =
                    this@TransformTouchListener.minScale.coerceAtLeast(
                        this@TransformTouchListener.maxScale.coerceAtMost(currentScaleX * scaleFactor)
                    )
                // Both axes take the clamped value based on scaleX, so the aspect ratio stays
                // fixed.
                view.scaleX = newScaleFactor
                view.scaleY = newScaleFactor
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private object TransformUtils {
        fun translateView(view: View?, dx: Float, dy: Float) {
            val point = floatArrayOf(dx, dy)
            // mapVectors applies the matrix without its translation, so only scale and rotation
            // reshape the delta.
            view!!.matrix.mapVectors(point)
            view.translationX = view.translationX + point[0]
            view.translationY = view.translationY + point[1]
        }

        /**
         * Sets the view's pivot point and repositions the view so that it doesn't actually move
         * (only the pivot point gets changed).
         */
        fun setPivotKeepPosition(view: View?, pivotX: Float, pivotY: Float) {
            // When the pivot is unchanged, nothing moves, so the matrix work is skipped.
            if (view!!.getPivotX() == pivotX && view.getPivotY() == pivotY) {
                return
            }
            val initialPoint = floatArrayOf(0f, 0f)
            // Records where the view's local origin lands before the pivot changes. Example: if
            // the new pivot moves that point from (10,10) to (14,6), translation changes by
            // (-4,+4) to put it back.
            view.matrix.mapPoints(initialPoint)

            view.pivotX = pivotX
            view.pivotY = pivotY

            val pivotPoint = floatArrayOf(0f, 0f)
            view.matrix.mapPoints(pivotPoint)
            val dx: Float = pivotPoint[0] - initialPoint[0]
            val dy: Float = pivotPoint[1] - initialPoint[1]

            view.translationX = view.translationX - dx
            view.translationY = view.translationY - dy
        }
    }
}
