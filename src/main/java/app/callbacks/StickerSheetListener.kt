/*
 * Pair of callbacks for the sticker sheet becoming visible or hidden.
 */
package app.callbacks

/** The sticker and emoji sheet was shown or hidden. */
interface StickerSheetListener {
    fun onSheetShown()

    fun onSheetHidden()
}
