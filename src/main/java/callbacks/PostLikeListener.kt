package callbacks

/**
 * Told when one of the user's own posts is liked or unliked.
 */
interface PostLikeListener {
    fun onLike(position: Int, postId: String)
}
