/*
 * A main-thread Handler drives the loop: message 0 turns one page and queues the next tick. A
 * finger down drops the pending tick and lifting it queues one again. The setters only store
 * values read at the next tick or drag, while the duration factor replaces ViewPager's private
 * scroller by reflection.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.slider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A pager that turns its pages by itself every [scrollInterval] ms once [autoScrollEnabled] is set
 * and message 0 is sent to [scrollHandler]. A touch pauses it until the finger lifts.
 */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    enum class Direction { LEFT, RIGHT }

    /**
     * Only TO_PARENT is acted on here; NONE and CYCLE behave alike.
     */
    enum class SlideBorderMode { NONE, CYCLE, TO_PARENT }

    var autoScrollEnabled = false
    var scrollInterval = 1500L
    private var direction = Direction.RIGHT
    private var cycle = true
    private var borderAnimation = true
    private var slideBorderMode = SlideBorderMode.NONE
    private var durationFactor = 1.0
    private var touchX = 0f

    /**
     * Every message is consumed and other what values are ignored; a tick that arrives after
     * autoScrollEnabled was cleared ends the chain without queueing another.
     */
    val scrollHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 0 && autoScrollEnabled) {
            scrollOnce()
            sendNext()
        }
        true
    }

    fun setInterval(interval: Long) {
        scrollInterval = interval
    }

    fun setDirection(direction: Direction) {
        this.direction = direction
    }

    fun setCycle(cycle: Boolean) {
        this.cycle = cycle
    }

    fun setBorderAnimation(animate: Boolean) {
        borderAnimation = animate
    }

    fun setSlideBorderMode(mode: SlideBorderMode) {
        slideBorderMode = mode
    }

    /** Page turns take [factor] times the pager's usual time. */
    fun setScrollDurationFactor(factor: Double) {
        durationFactor = factor
        try {
            // If the private field cannot be found or set, the trace is printed and pages turn at
            // the usual speed, though durationFactor is still stored.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, object : Scroller(context, DecelerateInterpolator()) {
                override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                    // durationFactor is read at every scroll, so later changes need no new
                    // scroller: a factor of 3 turns a 200 ms page turn into 600 ms.
                    super.startScroll(startX, startY, dx, dy, (duration * durationFactor).toInt())
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendNext() {
        // Removing first keeps at most one pending tick, so repeated calls restart the wait
        // instead of stacking ticks.
        scrollHandler.removeMessages(0)
        scrollHandler.sendEmptyMessageDelayed(0, scrollInterval)
    }

    /** Direction LEFT moves the pages leftwards, bringing in the next one. */
    private fun scrollOnce() {
        val count = adapter?.count ?: return
        if (count <= 1) return
        val next = currentItem + if (direction == Direction.LEFT) 1 else -1
        // With 5 pages, LEFT on page 4 gives next = 5, which wraps to 0; RIGHT on page 0 gives -1,
        // which wraps to 4, animated only if borderAnimation is set. With cycle off the pager
        // stays on the edge page.
        when {
            next in 0 until count -> setCurrentItem(next, true)
            cycle -> setCurrentItem(if (next < 0) count - 1 else 0, borderAnimation)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchX = ev.x
                scrollHandler.removeMessages(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val count = adapter?.count ?: 0
                // True when dragging right on the first page or left on the last page.
                val atBorder = (currentItem == 0 && ev.x > touchX) || (currentItem == count - 1 && ev.x < touchX)
                if (atBorder && slideBorderMode == SlideBorderMode.TO_PARENT) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Resumes only when auto scroll is on; every event still reaches super below.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (autoScrollEnabled) sendNext()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        // Drops the pending tick so the handler never turns a detached pager.
        scrollHandler.removeMessages(0)
        super.onDetachedFromWindow()
    }
}
