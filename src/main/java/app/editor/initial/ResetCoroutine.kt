/*
 * Ends a busy state on the initial fragment: closes a showing loading dialog, then resets control
 * and target colours.
 */
package app.editor.initial

import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class ResetCoroutine(private val fragment: InitialFragment) {
    suspend fun run() {
        if (fragment.loadingDialog?.isShowing == true) {
            fragment.loadingDialog?.dismiss()
        }
        fragment.resetControlColors()
        fragment.updateTargetColors()
    }
}
