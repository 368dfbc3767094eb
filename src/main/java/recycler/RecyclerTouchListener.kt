/*
 * Watches each gesture without ever intercepting it. ACTION_DOWN records the start point and
 * clears the flag, and the first ACTION_MOVE whose vertical travel is more than twice the
 * horizontal marks the gesture vertical until the next ACTION_DOWN. When the list then starts
 * dragging, onScrollStateChanged stops that scroll, so the object must be added both as an
 * item-touch listener and as a scroll listener. Example: dx 10 and dy 25 give 25 > 20, so the
 * gesture is vertical.
 */
package recycler

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Set on the posts pager's own list: a gesture that starts mostly vertical scrolls the feed inside
 * the page and does not drag the pager sideways.
 */
class RecyclerTouchListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    private var startX = 0f
    private var startY = 0f
    private var vertical = false

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                vertical = false
            }
            MotionEvent.ACTION_MOVE -> if (!vertical && abs(e.y - startY) > 2 * abs(e.x - startX)) vertical = true
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && vertical) recyclerView.stopScroll()
    }
}
