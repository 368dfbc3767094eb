package callbacks

/**
 * Told when a post of the all-posts feed is liked or unliked.
 */
interface PostLikeClickListener {
    fun onLikeClick(position: Int, postId: String)
}
