/*
 * Closes whichever dialog delivered the click, for every button index; the stored kind does not
 * change that.
 */
package app.postlist

import android.content.DialogInterface

/**
 * The "no" of a try-the-app question: closes the dialog. The kind names the asking list.
 */
class CancelClickListener(private val kind: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
