package app.postlist

import androidx.recyclerview.widget.RecyclerView

class PostScrollListener(adapter: PostFeedAdapter) :
    RecyclerView.OnScrollListener() {
    val adapter: PostFeedAdapter

    init {
        this.adapter = adapter
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (adapter.isGridLayout) {
            if (adapter.linearLayoutManager != null) {
                adapter.totalItemCount = adapter.linearLayoutManager!!.itemCount
                adapter.lastVisiblePosition = adapter.linearLayoutManager!!.findLastVisibleItemPosition()
            }
        } else {
            if (adapter.staggeredLayoutManager != null) {
                adapter.totalItemCount = adapter.staggeredLayoutManager!!.itemCount
                adapter.lastVisiblePosition = findMax(adapter.staggeredLayoutManager!!.findLastVisibleItemPositions(null))
            }
        }
        // Loads more when the last visible item is within one of the end. For example, with 20
        // items, last positions 18 or 19 trigger it (20 <= 19 + 1). An empty list or -1 (nothing
        // visible) never triggers. isLoading is set even without a loadMoreListener, and nothing
        // here clears it.
        if (!adapter.isLoading && adapter.totalItemCount <= adapter.lastVisiblePosition + 1
            && adapter.totalItemCount != 0 && adapter.lastVisiblePosition != -1
        ) {
            if (adapter.loadMoreListener != null) {
                adapter.loadMoreListener!!.onLoadMore()
            }
            adapter.isLoading = true
        }
    }

    /**
     * Returns the highest last-visible position across spans. An empty array gives 0, and all -1
     * gives -1.
     */
    private fun findMax(lastPositions: IntArray): Int {
        //Lastpositions will contain now last visible positions of items in each column
        var max = 0

        for (index in lastPositions.indices) {
            if (index == 0) {
                max = lastPositions[index]
            } else if (lastPositions[index] > max) {
                max = lastPositions[index]
            }
        }

        return max
    }
}
