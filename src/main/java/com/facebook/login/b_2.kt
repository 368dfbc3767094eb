package com.facebook.login

import android.app.Dialog
import android.content.DialogInterface

/**
 * Dialog button actions, chosen by [kind]. Kind 4 (the picture's dialog): cancelling the delete
 * confirmation closes that dialog too.
 */
class b_2(private val a: Any?, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            4 -> (a as Dialog).dismiss()
        }
    }
}
