/*
 * A single report callback; userId may be null, and reportedReasonUser defaults to an empty
 * string, so a caller reporting only a post can leave it out.
 */
package app.callbacks

/**
 * Receives a report from a post's more menu: the post, the reason, the reporting user, whether the
 * post's author is blocked ("1") and the reported author with the reason given for them.
 */
interface MoreMenuListener {
    fun onReport(
        postId: String, reason: String, userId: String?, appName: String, isBlocked: String,
        reportedUserid: String, reportedReasonUser: String = ""
    )
}
