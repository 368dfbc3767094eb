/*
 * Paging hook without arguments; the implementer keeps track of which page comes next.
 */
package app.callbacks

/**
 * Told when a feed list is scrolled to its end, so the next page can be fetched.
 */
interface LoadMoreListener {
    fun onLoadMore()
}
