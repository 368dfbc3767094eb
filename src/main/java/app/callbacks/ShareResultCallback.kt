/*
 * Callback passing the non-null text entered before sharing.
 */
package app.callbacks

/**
 * Receives the text a user entered before sharing.
 */
interface ShareResultCallback {
    fun onResult(text: String)
}
