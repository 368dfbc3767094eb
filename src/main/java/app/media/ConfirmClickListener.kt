/*
 * Dialog button listener that always dismisses the dialog first. It then reports true to the
 * optional callback when built with action 0, and false for any other action value.
 */
package app.media

import android.content.DialogInterface
import app.callbacks.ResultCallback

class ConfirmClickListener(
    private val callback: ResultCallback?,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                dialog.dismiss()
                callback?.onResult(true)
            }
            else -> {
                dialog.dismiss()
                callback?.onResult(false)
            }
        }
    }
}
