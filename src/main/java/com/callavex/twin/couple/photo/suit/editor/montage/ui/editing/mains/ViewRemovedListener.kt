/*
 * Handles removal of a clip-art overlay. It takes the view out of FinalFragment.clipArts, detaches
 * it from its parent, and deletes entries with the same id from the editor's addedViews. onDismiss
 * does nothing.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.editor.ClipArtView

class ViewRemovedListener(private val fragment: FinalFragment) : ClipArtView.OverlayListener {
    override fun onViewRemoved(view: RelativeLayout?) {
        if (FinalFragment.clipArts.isNotEmpty()) {
            FinalFragment.clipArts.remove(view)
        }

        val parent = view?.parent as ViewGroup
        parent.removeView(view)

        var i = 0
        // The size is read once before the loop, but each pass checks the current list size again
        // before indexing.
        val size = fragment.editor!!.addedViews!!.size
        if (size > 0) {
            while (i < size) {
                val currentViews = fragment.editor?.addedViews
                if (i < currentViews?.size!!) {
                    // Entries are matched by view id, not by reference.
                    if (currentViews?.get(i)?.id == view?.id) {
                        currentViews?.removeAt(i)
                    }
                }
                i++
            }
        }
    }

    override fun onDismiss() {
    }
}
