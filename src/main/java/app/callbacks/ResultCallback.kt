/*
 * A single boolean callback shared by dialogs, permissions and ads, as in AdDismissCallback and
 * AdHelper.showAd.
 */
package app.callbacks

/**
 * One yes/no outcome: a permission, a dialog answer, an ad that closed, an image that loaded.
 */
interface ResultCallback {
    fun onResult(result: Boolean)
}
