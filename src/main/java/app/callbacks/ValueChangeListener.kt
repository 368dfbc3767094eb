package app.callbacks

/**
 * Receives name, size and alignment values together; any argument may be null.
 */
interface ValueChangeListener {
    fun onValuesChanged(changedName: String?, changedSize: String?, changedAlign: String?)
}
