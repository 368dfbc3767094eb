/*
 * Turns seek bar progress into the draw view's pen brush size, reacting only to progress changes
 * and ignoring touch start and stop.
 */
package app.alvevex.helpers

import android.widget.SeekBar
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment

class BrushSizeListener(private val fragment: AlveVexFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // When progress equals maxBrushSize, no update is made and the previous size stays. For
        // example, with min 10, max 50 and step 1, progress 20 gives 10 + 50 − 20 = 40.
        if (progress != this.fragment.maxBrushSize) {
            // Higher progress gives a smaller brush
            this.fragment.binding!!.drawView
                .setPenBrushSize(
                    this.fragment.minBrushSize + this.fragment.maxBrushSize - this.fragment.step * progress
                )
        }

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
