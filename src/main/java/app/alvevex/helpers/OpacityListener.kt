/*
 * Turns seek bar progress into the draw view's alpha and ignores touch start and stop.
 */
package app.alvevex.helpers

import android.widget.SeekBar
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment

class OpacityListener(private val fragment: AlveVexFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress is divided by 255, so 0 gives 0.0 and 255 gives 1.0. For example, 128 gives
        // about 0.50.
        this.fragment.binding!!.drawView.setAlpha(progress / 255.0f)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
