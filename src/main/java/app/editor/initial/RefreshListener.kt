/*
 * Adapts the result callback so any result, success or not, just refreshes the fragment.
 */
package app.editor.initial

import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class RefreshListener(private val fragment: InitialFragment) : ResultCallback {
    override fun onResult(success: Boolean) {
        fragment.refresh()
    }
}
