/*
 * Callback pair for the emoji sheet: the chosen emoji, which may be null, and the sheet closing.
 */
package app.callbacks

/** Picks in the sticker and emoji sheet: an emoji chosen, and the sheet closed. */
interface EmojiListener {
    fun onEmojiSelected(emoji: String?)

    fun onToolClosed()
}
