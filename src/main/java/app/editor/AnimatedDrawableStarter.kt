/*
 * Packs a start-or-stop call on an animated vector drawable into a Runnable, so it can be posted
 * and run later.
 */
package app.editor

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/** Mode 1 starts [drawable] (again); other modes stop it. */
class AnimatedDrawableStarter(private val drawable: AnimatedVectorDrawableCompat, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 1) drawable.start() else drawable.stop()
    }
}
