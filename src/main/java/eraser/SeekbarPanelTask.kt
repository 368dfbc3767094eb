/*
 * Shows or hides the eraser fragment's slider panel according to the touch action it was built
 * with, and does nothing once the binding is gone or for any other action, such as ACTION_MOVE.
 */
package eraser

import android.view.MotionEvent
import android.view.View
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment

/**
 * The eraser screen's answer to a touch on the picture (run on the UI thread): the slider panel
 * steps out of the way while a finger is down and comes back when it lifts.
 */
class SeekbarPanelTask(private val action: Int, private val fragment: EraserFragment) : Runnable {
    override fun run() {
        val panel = fragment.binding?.relativeSeekbar ?: return
        when (action) {
            MotionEvent.ACTION_DOWN -> panel.visibility = View.INVISIBLE
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> panel.visibility = View.VISIBLE
        }
    }
}
