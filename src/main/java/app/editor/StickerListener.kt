/*
 * One callback through which a sticker picker reports the chosen sticker.
 */
package app.editor

/** A sticker was picked; [sticker] is its picture's path. */
interface StickerListener {
    fun onStickerSelected(sticker: String)
}
