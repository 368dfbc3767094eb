package app.adapters

import adapters.PostAdapter
import androidx.recyclerview.widget.RecyclerView

class PostListScrollListener(
    private val fragment: PostAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Reads the layout manager matching useCardLayout. If that manager is null, the counts
        // stay unchanged.
        if (fragment.useCardLayout) {
            if (fragment.linearLayoutManager != null) {
                fragment.pendingCount = fragment.linearLayoutManager!!.itemCount
                fragment.pageCount = fragment.linearLayoutManager!!.findLastVisibleItemPosition()
            }
        } else {
            if (fragment.staggeredLayoutManager != null) {
                fragment.pendingCount = fragment.staggeredLayoutManager!!.itemCount
                val positions =
                    fragment.staggeredLayoutManager!!.findLastVisibleItemPositions(null)
                // highest last-visible position across all spans
                var maxPosition = 0
                for (i in positions.indices) {
                    maxPosition = if (i == 0) positions[i] else Math.max(
                        maxPosition,
                        positions[i]
                    )
                }
                fragment.pageCount = maxPosition
            }
        }
        // hasMore blocks repeat loads. Once set, no further onLoadMore fires until something
        // resets it.
        if (!fragment.hasMore) {
            // Fires when the last item is visible. With 20 items and last visible 19, 20 <= 20. A
            // zero count and -1 (no visible item) are skipped.
            if (fragment.pendingCount <= fragment.pageCount + 1 &&
                fragment.pendingCount != 0 && fragment.pageCount != -1
            ) {
                if (fragment.itemListener != null) {
                    fragment.itemListener!!.onLoadMore()
                }
                fragment.hasMore = true
            }
        }
    }
}
