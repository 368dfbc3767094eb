package app.callbacks

/** The sticker and emoji sheet was shown or hidden. */
interface PostMenuCallback {
    fun onSheetShown()

    fun onSheetHidden()
}
