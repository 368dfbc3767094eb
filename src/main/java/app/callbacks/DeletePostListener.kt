/*
 * Passes a post's id and its owner's ids to the code that deletes it; all three are nullable.
 */
package app.callbacks

/**
 * Asked to delete a post: its id, and the user and social ids of its owner; any argument may be null.
 */
interface DeletePostListener {
    fun onDeletePost(postId: String?, userId: String?, socialId: String?)
}
