/*
 * Routes clicks to a clip art view by a fixed mode: 0 brings it forward, 1 notifies its overlay
 * listener, and any other value clears its selection.
 */
package app.editor.initial

import android.view.View
import app.editor.ClipArtView

class ViewClickHandler(
    private val target: ClipArtView,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> target.bringToFront()
            // A locked view, or a null listener, sends no callback.
            1 -> if (!target.isLocked) target.overlayListener?.onOverlayClick(target.selectedId)
            else -> target.clearSelection()
        }
    }
}
