/*
 * On each scroll, reads the adapter's total item count and last visible position from the layout
 * manager that matches its card or staggered layout. When the end is reached, it asks for one more
 * page. All scroll state lives on the adapter, which shares totalItemCount, lastVisiblePosition
 * and isLoading with this listener.
 */
package app.adapters

import adapters.PostAdapter
import androidx.recyclerview.widget.RecyclerView

class PostListScrollListener(
    private val adapter: PostAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (adapter.useCardLayout) {
            if (adapter.linearLayoutManager != null) {
                adapter.totalItemCount = adapter.linearLayoutManager!!.itemCount
                adapter.lastVisiblePosition = adapter.linearLayoutManager!!.findLastVisibleItemPosition()
            }
        } else {
            if (adapter.staggeredLayoutManager != null) {
                adapter.totalItemCount = adapter.staggeredLayoutManager!!.itemCount
                val positions =
                    adapter.staggeredLayoutManager!!.findLastVisibleItemPositions(null)
                // highest last-visible position across all spans
                var maxPosition = 0
                for (i in positions.indices) {
                    // Seeding from the first span keeps -1 when no span has a visible item. For
                    // example, spans [17, 19] give 19.
                    maxPosition = if (i == 0) positions[i] else Math.max(
                        maxPosition,
                        positions[i]
                    )
                }
                adapter.lastVisiblePosition = maxPosition
            }
        }
        // isLoading blocks repeat loads. Once set, no further onLoadMore fires until something
        // resets it.
        if (!adapter.isLoading) {
            // Fires when the last visible index reaches the final item. With 20 items and last
            // position 19, 20 <= 20 triggers a load, while an empty list or no visible item never
            // does.
            if (adapter.totalItemCount <= adapter.lastVisiblePosition + 1 &&
                adapter.totalItemCount != 0 && adapter.lastVisiblePosition != -1
            ) {
                if (adapter.itemListener != null) {
                    adapter.itemListener!!.onLoadMore()
                }
                // The flag is set even when no itemListener is attached.
                adapter.isLoading = true
            }
        }
    }
}
