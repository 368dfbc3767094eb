/*
 * Plain mutable placement of one clip art; ClipArtView reads it in setup and writes margins back
 * through updateParams during a drag.
 */
package app.editor

import android.widget.RelativeLayout

/** Where a clip art sits on the picture: position, scale, rotation and tint. */
class ClipArtSettings {
    var scaleX = 1f
    var scaleY = 1f
    var x = 0f
    var y = 0f
    var rotation = 0f
    var color = 0
    var source: String? = null

    /** Follows the view's new position after a move or resize. */
    fun updateParams(params: RelativeLayout.LayoutParams) {
        // Margins are whole pixels, so any fraction in x and y is lost here.
        x = params.leftMargin.toFloat()
        y = params.topMargin.toFloat()
    }
}
