/*
 * Single-method hook that lets other code ask a feed to reload.
 */
package app.callbacks

/**
 * A feed that can reload its posts and ad rows.
 */
interface FeedRefreshListener {
    fun refreshData()
}
