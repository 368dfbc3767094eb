/*
 * Sizes a text overlay by its content instead of a bitmap, reusing ClipArtView's frame, dragging
 * and removal; setup writes the shown text, colour and typeface back into the settings it keeps.
 */
package app.editor

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import app.media.SharedState

/** A text overlay: the text in its colour and font, moved, resized and removed like a clip art. */
class TextArtView(context: Context, sharedState: SharedState?) : ClipArtView(context, sharedState) {
    var settings: TextSettings? = null

    /** Shows [text] in [color] and [typeface] at [settings]' place; the size follows its scale. */
    fun setup(settings: TextSettings, text: String, color: Int, typeface: Typeface) {
        settings.text = text
        settings.color = color
        settings.typeface = typeface
        this.settings = settings
        textView.visibility = View.VISIBLE
        textView.text = text
        textView.setTextColor(color)
        textView.typeface = typeface
        // textSize is in sp, so scale 1 gives 6 sp and the emoji scale of 6 gives 36 sp.
        textView.textSize = 6f * settings.scaleX
        // The shadow takes the text's own colour, giving a glow when a radius is set.
        textView.setShadowLayer(settings.shadowRadius, settings.shadowDx, settings.shadowDy, color)
        place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, settings.x, settings.y, settings.rotation)
    }

    fun setOnTextArtListener(listener: OverlayListener) = setOnClipArtListener(listener)
}
