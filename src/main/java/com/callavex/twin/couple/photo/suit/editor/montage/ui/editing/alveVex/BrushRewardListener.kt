/*
 * When the result says watched, stores this brush row as the fragment's pendingPosition, then
 * shows its reward ad.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex

import app.callbacks.ResultCallback

class BrushRewardListener(val fragment: AlveVexFragment, val position: Int) : ResultCallback {
    override fun onResult(isWatched: Boolean) {
        if (isWatched) {
            fragment.pendingPosition = position
            fragment.showRewardAd(1990)
        }
    }
}
