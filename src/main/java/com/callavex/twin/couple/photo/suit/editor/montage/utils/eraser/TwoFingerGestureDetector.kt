/*
 * Follows two pointers in a multi-touch stream and reports a two-finger gesture to a
 * GestureListener. A gesture begins when a second finger goes down, updates on moves and ends when
 * a tracked finger lifts or the stream is cancelled. previousEvent is a copy of the event at which
 * the gesture began or restarted, and each updateStateByEvent compares the current event against
 * it to derive the midpoint focus, the primary-to-secondary vector, the spans and the pressure
 * sums. scaleFactor is computed lazily from those spans. With more than two fingers down, lifting
 * a tracked finger swaps in another pointer and restarts the gesture. A tracked pointer missing
 * from an event sets invalid, and then every event is ignored until the next ACTION_DOWN.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser

import android.view.MotionEvent
import android.view.MotionEvent.obtain
import android.view.View
import kotlin.math.sqrt

class TwoFingerGestureDetector(mListener: GestureListenerAdapter) {
    val listener: GestureListener
    /**
     * The tracked pair of pointer ids; reset sets both to INVALID_POINTER_ID.
     */
    private var primaryPointerId = 0
    private var secondaryPointerId = 0
    var isInProgress: Boolean = false
        private set
    /**
     * Once set, it blocks all processing until ACTION_DOWN calls reset.
     */
    private var invalid = false
    /**
     * Owned copies made with obtain; each is recycled before it is replaced or cleared.
     */
    private var previousEvent: MotionEvent? = null
    private var currentEvent: MotionEvent? = null
    /**
     * When a third finger starts a new pair, this decides which old pointer stays primary: the old
     * primary if true, otherwise the old secondary.
     */
    private var isFirstFingerPrimary = false
    val currentVector: Vector2D = Vector2D()
    /**
     * -1 means not yet computed; updateStateByEvent sets both spans to -1 and the scaleFactor
     * getter fills them in.
     */
    private var prevSpan = 0f
    private var currentSpan = 0f
    private var prevPressureSum = 0f
    private var currentPressureSum = 0f
    var focusX = 0f
        private set
    var focusY = 0f
        private set
    private var prevVectorX = 0f
    private var prevVectorY = 0f
    private var deltaX = 0f
    private var deltaY = 0f

    /**
     * -1 marks the cached value as stale after each updateStateByEvent.
     */
    private var cachedScaleFactor = 0f

    interface GestureListener {
        /**
         * Callback that notifies that a gesture has begun.
         *
         * @param detector the gesture detector
         */
        fun onGestureBegin(detector: TwoFingerGestureDetector?)

        /**
         * Callback that notifies that a gesture is in progress.
         *
         * @param view     the view whose touch event is being processed
         * @param detector the gesture detector
         */
        fun onGestureUpdate(view: View?, detector: TwoFingerGestureDetector?)

        /**
         * Callback that notifies that a gesture has ended.
         */
        fun onGestureEnd()
    }

    /**
     * Creates an instance of [TwoFingerGestureDetector].
     *
     * @param mListener the gesture listener
     */
    init {
        this.listener = mListener
    }

    /**
     * @return the scaling factor between the previous and the current gesture
     */
    val scaleFactor: Float
        get() {
            // The ratio is the current span over the span at gesture start. Example: a start
            // vector of (30,40) has span 50 and a current vector of (60,80) has span 100, giving
            // 2.0. Later reads return the cached value until the next update.
            if (cachedScaleFactor == -1f) {
                if (currentSpan == -1f) {
                    currentSpan = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
                }

                val curr: Float = currentSpan
                if (prevSpan == -1f) {
                    prevSpan =
                        sqrt((prevVectorX * prevVectorX + prevVectorY * prevVectorY).toDouble())
                            .toFloat()
                }
                cachedScaleFactor = curr / prevSpan
            }
            return cachedScaleFactor
        }

    /**
     * Accepts MotionEvents that need to be used for the dialation operation
     *
     * @param view  the view whose touch event is being processed
     * @param event the touch event
     */
    fun onTouchEvent(view: View, event: MotionEvent) {
        val action = event.actionMasked

        // ACTION_DOWN starts a new stream, so reset clears invalid and any old event copies before
        // anything else runs.
        if (action == MotionEvent.ACTION_DOWN) {
            reset()
        }

        if (invalid) {
            return
        }

        if (isInProgress) {
            when (action) {
                MotionEvent.ACTION_UP -> reset()

                MotionEvent.ACTION_CANCEL -> {
                    listener.onGestureEnd()
                    reset()
                }

                // A new finger while a gesture runs ends that gesture and forms a new pair from
                // one old pointer and the new finger. The old ids are saved first because reset
                // clears them.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    listener.onGestureEnd()
                    val oldPrimaryPointerId = primaryPointerId
                    val oldSecondaryPointerId = secondaryPointerId
                    reset()
                    previousEvent = obtain(event)
                    primaryPointerId =
                        if (isFirstFingerPrimary) oldPrimaryPointerId else oldSecondaryPointerId
                    secondaryPointerId = event.getPointerId(event.actionIndex)
                    isFirstFingerPrimary = false
                    // If the kept pointer is not in the event or matches the new finger, the first
                    // other pointer index is used instead.
                    if (event.findPointerIndex(primaryPointerId) < 0 || primaryPointerId == secondaryPointerId) {
                        primaryPointerId = event.getPointerId(
                            findNewPointerIndex(
                                event, secondaryPointerId, -1
                            )
                        )
                    }
                    updateStateByEvent(view, event)
                    listener.onGestureBegin(this)
                    isInProgress = true
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    val pointerCount = event.pointerCount
                    val actionIndex = event.actionIndex
                    val actionId = event.getPointerId(actionIndex)
                    var gestureEnded = false
                    // With more than two fingers down, a tracked finger that lifts passes its role
                    // to another pointer and the gesture restarts. Lifting an untracked finger
                    // only moves the baseline.
                    if (pointerCount > 2) {
                        if (actionId == primaryPointerId) {
                            val newPrimaryPointerId =
                                findNewPointerIndex(event, secondaryPointerId, actionIndex)
                            if (newPrimaryPointerId >= 0) {
                                listener.onGestureEnd()
                                primaryPointerId = event.getPointerId(newPrimaryPointerId)
                                isFirstFingerPrimary = true
                                previousEvent?.recycle()
                                previousEvent = obtain(event)
                                updateStateByEvent(view, event)
                                listener.onGestureBegin(this)
                                isInProgress = true
                            } else {
                                gestureEnded = true
                            }
                        } else if (actionId == secondaryPointerId) {
                            val newSecondaryPointerIndex =
                                findNewPointerIndex(event, primaryPointerId, actionIndex)
                            if (newSecondaryPointerIndex >= 0) {
                                listener.onGestureEnd()
                                secondaryPointerId =
                                    event.getPointerId(newSecondaryPointerIndex)
                                isFirstFingerPrimary = false
                                previousEvent?.recycle()
                                previousEvent = obtain(event)
                                updateStateByEvent(view, event)
                                listener.onGestureBegin(this)
                                isInProgress = true
                            } else {
                                gestureEnded = true
                            }
                        }
                        // Runs on every path that has more than two pointers, so previousEvent
                        // becomes this event and later spans are measured from here.
                        previousEvent!!.recycle()
                        previousEvent = obtain(event)
                        updateStateByEvent(view, event)
                    } else {
                        // With exactly two fingers, either one lifting ends the gesture.
                        gestureEnded = true
                    }
                    if (!gestureEnded) {
                        return
                    }
                    updateStateByEvent(view, event)
                    val finalPointerId: Int
                    // The remaining finger becomes primary for a later gesture. Focus moves to
                    // that finger before onGestureEnd fires, and the id is set after reset so that
                    // reset does not clear it.
                    finalPointerId = if (actionId == primaryPointerId) {
                        secondaryPointerId
                    } else {
                        primaryPointerId
                    }
                    val finalPointerIndex = event.findPointerIndex(finalPointerId)
                    focusX = event.getX(finalPointerIndex)
                    focusY = event.getY(finalPointerIndex)
                    listener.onGestureEnd()
                    reset()
                    primaryPointerId = finalPointerId
                    isFirstFingerPrimary = true
                }

                MotionEvent.ACTION_MOVE -> {
                    updateStateByEvent(view, event)

                    // Pressure sum now compared with the sum at gesture start. Example: 1.0 at the
                    // start and 0.6 now gives 0.6, which is at or below MIN_PRESSURE, so no update
                    // is sent.
                    val dpsum = currentPressureSum / prevPressureSum
                    val shouldDilate = !(dpsum <= MIN_PRESSURE)
                    if (shouldDilate) {
                        listener.onGestureUpdate(view, this)
                    }
                }
            }
        } else {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Outside a gesture, the first finger down becomes the primary pointer.
                    primaryPointerId = event.getPointerId(0)
                    isFirstFingerPrimary = true
                }

                MotionEvent.ACTION_UP -> reset()
                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (previousEvent != null) {
                        previousEvent!!.recycle()
                    }
                    // The second finger's event becomes the baseline for every update of this
                    // gesture.
                    previousEvent = obtain(event)
                    val secondaryPointerIndex = event.actionIndex
                    val primaryPointerIndex = event.findPointerIndex(primaryPointerId)
                    secondaryPointerId = event.getPointerId(secondaryPointerIndex)
                    // Falls back to another pointer when the primary is missing or shares the new
                    // finger's index.
                    if (primaryPointerIndex < 0 || primaryPointerIndex == secondaryPointerIndex) {
                        primaryPointerId = event.getPointerId(
                            findNewPointerIndex(
                                event, secondaryPointerId, -1
                            )
                        )
                    }
                    isFirstFingerPrimary = false
                    updateStateByEvent(view, event)
                    listener.onGestureBegin(this)
                    isInProgress = true
                }
            }
        }
    }

    /**
     * Clears ids, flags and the owned event copies. Focus, spans and vectors keep their last
     * values.
     */
    private fun reset() {
        if (previousEvent != null) {
            previousEvent!!.recycle()
            previousEvent = null
        }
        if (currentEvent != null) {
            currentEvent!!.recycle()
            currentEvent = null
        }
        isInProgress = false
        primaryPointerId = MotionEvent.INVALID_POINTER_ID
        secondaryPointerId = MotionEvent.INVALID_POINTER_ID
        invalid = false
    }

    /**
     * previousEvent must already be set, because it is read with !!. When a tracked pointer is
     * missing from either event, this marks the detector invalid, ends any running gesture and
     * returns with currentVector at (0,0).
     */
    private fun updateStateByEvent(view: View, event: MotionEvent) {
        if (currentEvent != null) {
            currentEvent!!.recycle()
        }
        currentEvent = obtain(event)

        currentSpan = -1f
        prevSpan = currentSpan
        cachedScaleFactor = currentSpan
        currentVector.set(0f, 0f)
        val previousPrimaryPointerIndex = previousEvent!!.findPointerIndex(primaryPointerId)
        val previousSecondaryPointerIndex = previousEvent!!.findPointerIndex(secondaryPointerId)
        val currentPrimaryPointerIndex = event.findPointerIndex(primaryPointerId)
        val currentSecondaryPointerIndex = event.findPointerIndex(secondaryPointerId)
        if (previousPrimaryPointerIndex < 0 || previousSecondaryPointerIndex < 0 || currentPrimaryPointerIndex < 0 || currentSecondaryPointerIndex < 0) {
            invalid = true
            if (isInProgress) {
                listener.onGestureEnd()
            }
            return
        }

        val px0 = previousEvent!!.getX(previousPrimaryPointerIndex)
        val py0 = previousEvent!!.getY(previousPrimaryPointerIndex)
        val px1 = previousEvent!!.getX(previousSecondaryPointerIndex)
        val py1 = previousEvent!!.getY(previousSecondaryPointerIndex)
        val cx0 = event.getX(currentPrimaryPointerIndex)
        val cy0 = event.getY(currentPrimaryPointerIndex)
        val cx1 = event.getX(currentSecondaryPointerIndex)
        val cy1 = event.getY(currentSecondaryPointerIndex)
        val cvx = cx1 - cx0
        val cvy = cy1 - cy0
        currentVector.set(cvx, cvy)
        prevVectorX = px1 - px0
        prevVectorY = py1 - py0
        deltaX = cvx
        deltaY = cvy
        // The focus is the midpoint. Example: primary (100,200) and secondary (300,400) give
        // vector (200,200) and focus (200,300).
        focusX = cx0 + cvx * 0.5f
        focusY = cy0 + cvy * 0.5f
        currentPressureSum =
            event.getPressure(currentPrimaryPointerIndex) + event.getPressure(
                currentSecondaryPointerIndex
            )
        prevPressureSum =
            previousEvent!!.getPressure(previousPrimaryPointerIndex) + previousEvent!!.getPressure(
                previousSecondaryPointerIndex
            )
    }

    /**
     * No-op implementations, so a subclass overrides only the callbacks it needs.
     */
    open class GestureListenerAdapter : GestureListener {
        override fun onGestureBegin(detector: TwoFingerGestureDetector?) {
        }

        override fun onGestureUpdate(view: View?, detector: TwoFingerGestureDetector?) {
        }

        override fun onGestureEnd() {
        }
    }

    companion object {
        private const val MIN_PRESSURE = 0.67f

        /**
         * Returns the lowest index that is neither id1's index nor id2, or -1 when there is none.
         * id2 is compared as an index, and callers pass actionIndex or -1. Example: with three
         * pointers, id1 at index 0 and id2 = 1, the result is 2.
         */
        private fun findNewPointerIndex(event: MotionEvent, id1: Int, id2: Int): Int {
            var newPointerIndex = -1
            val count = event.pointerCount
            val id1Index = event.findPointerIndex(id1)
            for (i in 0 until count) {
                if (i == id2 || i == id1Index) {
                    continue
                }
                newPointerIndex = i
                break
            }
            return newPointerIndex
        }
    }
}
