/*
 * Positive-button handler for a delete confirmation: it removes the image file at the stored
 * position in imagePaths, reloads the fragment's files, then closes the dialog passed in.
 */
package app.ui.helpers

import android.app.Dialog
import android.content.DialogInterface
import java.io.File

class DeleteFileListener(val fragment: ProfileFragment, val position: Int, val dialog: Dialog) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val pos = position
        try {
            val file = File(fragment.imagePaths[pos])
            file.delete()
            fragment.reloadFiles()
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
