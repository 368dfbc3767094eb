/*
 * Click listener that closes a dialog and reports a Boolean to an optional ResultCallback, based
 * on the type given at construction. Types 1 and 4 report true; every other type, including
 * negative values, reports false.
 */
package app.media

import android.app.Dialog
import android.view.View
import app.callbacks.ResultCallback
import dialogs.LoginResultCallback

class DialogClickListener(
    private val dialog: Dialog,
    private val callback: ResultCallback?,
    private val type: Int
) : View.OnClickListener {

    /**
     * Takes the callback first and casts it to ResultCallback before delegating to the primary
     * constructor.
     */
    constructor(callback: LoginResultCallback, dialog: Dialog, type: Int) : this(dialog, callback as ResultCallback, type)

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // Types 0 and 1 dismiss the dialog only if it is showing, while types 2 and 3
                // dismiss it unconditionally.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (callback != null) {
                    callback.onResult(false)
                }
            }
            1 -> {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (callback != null) {
                    callback.onResult(true)
                }
            }
            2 -> {
                dialog.dismiss()
                if (callback != null) {
                    callback.onResult(false)
                }
            }
            3 -> {
                dialog.dismiss()
                if (callback != null) {
                    callback.onResult(false)
                }
            }
            // From here on, the callback runs before the dialog is dismissed, and the callback
            // must not be null.
            4 -> {
                callback!!.onResult(true)
                dialog.dismiss()
            }
            else -> {
                callback!!.onResult(false)
                dialog.dismiss()
            }
        }
    }
}
