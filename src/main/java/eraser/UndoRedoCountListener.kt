/*
 * Forwards the eraser view's undo and redo counts to EraserFragment.updateLabelOnUi, pairing each
 * with its own label, icon view and drawable. The count passes through unchanged and the allowed
 * flag becomes the last argument. For example, onUndoCountChanged(3, false) calls
 * updateLabelOnUi(textViewUndo, 3, imageViewUndo, ic_undo, false).
 */
package eraser

import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.EraserView

// Undo/Redo count changed listener
class UndoRedoCountListener(val fragment: EraserFragment) : EraserView.UndoRedoListener {

    /**
     * The branches differ only in the enabled flag. binding!! throws if the binding is gone, so
     * this must run while the view exists.
     */
    override fun onUndoCountChanged(count: Int, allowed: Boolean) {
        // No state is kept here; each call redraws the undo controls from its two arguments alone.
        if (allowed) {
            fragment.updateLabelOnUi(
                fragment.binding!!.textViewUndo,
                count,
                fragment.binding!!.imageViewUndo,
                R.drawable.ic_undo,
                true
            )
        } else {
            fragment.updateLabelOnUi(
                fragment.binding!!.textViewUndo,
                count,
                fragment.binding!!.imageViewUndo,
                R.drawable.ic_undo,
                false
            )
        }
    }

    /**
     * Mirrors undo, using the redo label, icon and drawable.
     */
    override fun onRedoCountChanged(count: Int, allowed: Boolean) {
        if (allowed) {
            fragment.updateLabelOnUi(
                fragment.binding!!.textViewRedo,
                count,
                fragment.binding!!.imageViewRedo,
                R.drawable.ic_redo,
                true
            )

        } else {
            fragment.updateLabelOnUi(
                fragment.binding!!.textViewRedo,
                count,
                fragment.binding!!.imageViewRedo,
                R.drawable.ic_redo,
                false
            )

        }
    }
}
