/*
 * Click listener that dismisses the dialog it was given; the flag passed at construction picks a
 * branch, though every branch ends in a dismiss.
 */
package app.adapters

import android.app.Dialog
import android.view.View

class DialogDismissListener(
    dialog: Dialog,  dialogFlag: Int
) : View.OnClickListener {
    private var dialog : Dialog? = null
    private var dialogFlag = 0

    init {
        this.dialog = dialog
        this.dialogFlag = dialogFlag
    }

    override fun onClick(v: View?) {
        when(dialogFlag) {
            0 -> {
                // Flag 0 dismisses only if the dialog is still showing.
                if (dialog!!.isShowing)
                    dialog!!.dismiss()
            }

            1 -> {
                dialog!!.dismiss()
            }
            else -> {
                dialog!!.dismiss()
            }
        }
    }
}
