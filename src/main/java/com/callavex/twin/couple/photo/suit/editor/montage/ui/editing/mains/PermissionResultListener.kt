/*
 * Calls onUnlockGranted with the same code 1988 that OptionClickListener passes to the dialog, and
 * only when the result is true.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import app.callbacks.ResultCallback

class PermissionResultListener(private val fragment: InitialFragment) : ResultCallback {

    override fun onResult(isEnabled: Boolean) {
        if (isEnabled) {
            fragment.onUnlockGranted(1988)
        }
    }
}
