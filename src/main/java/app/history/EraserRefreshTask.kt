/*
 * Runnable that EraserStepTask posts after each wand step; it invalidates the eraser view so it
 * redraws and clears fillRunning, the same way for both modes.
 */
package app.history

import com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser.EraserView

class EraserRefreshTask(
    val owner: EraserView,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    owner.invalidate()
                    // Reset after invalidate, so an exception from invalidate leaves fillRunning
                    // true.
                    owner.fillRunning = false
                } catch (e: Exception) {
                    // ignore
                }
            }
            else -> {
                try {
                    owner.invalidate()
                    owner.fillRunning = false
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }
}
