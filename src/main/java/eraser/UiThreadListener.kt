/*
 * Forwards each eraser view touch action to a SeekbarPanelTask run on the fragment's UI thread.
 * Stroke completion is ignored.
 */
package eraser

import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.EraserView

class UiThreadListener(val fragment: EraserFragment) : EraserView.ActionListener {
    override fun onTouchAction(action: Int) {
        fragment.requireActivity().runOnUiThread(SeekbarPanelTask(action, fragment))

    }

    override fun onStrokeFinished() {
    }

}
