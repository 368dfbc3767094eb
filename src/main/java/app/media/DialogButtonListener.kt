/*
 * Handles a dialog button press by casting target to the type its kind expects: kind 2 pops the
 * fragment's navigation back stack, and kind 4 dismisses the given dialog. Other kinds do nothing,
 * and which button was pressed is not read.
 */
package app.media

import android.app.Dialog
import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment

/**
 * Dialog button actions, chosen by [kind]. Kind 4 (the picture's dialog): cancelling the delete
 * confirmation closes that dialog too. Kind 2 (AlveVexFragment): yes to reset drops the drawing and
 * leaves the screen, as the splash screen's reset does.
 */
class DialogButtonListener(private val target: Any?, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            2 -> (target as AlveVexFragment).findNavController().popBackStack()
            4 -> (target as Dialog).dismiss()
        }
    }
}
