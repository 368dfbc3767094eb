/*
 * Handles a text art overlay's events. Removal drops the view from three places, and a click
 * reopens the text editor, whose result FontApplier writes back to the same view.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.editor.ClipArtView
import app.editor.TextArtView
import app.editor.TextEditorDialogFragment
import app.editor.initial.FontApplier

/** A text art's events: its X takes it off the picture; a tap opens it in the text editor again. */
class TextArtListener(private val fragment: FinalFragment, private val textArt: TextArtView) : ClipArtView.OverlayListener {
    override fun onViewRemoved(view: RelativeLayout?) {
        // The view is taken out of the shared text art list, its parent layout and the editor's
        // added views, so no stale copy stays in any of them.
        FinalFragment.textArts.remove(textArt)
        (textArt.parent as? ViewGroup)?.removeView(textArt)
        fragment.editor?.addedViews?.remove(textArt)
    }

    override fun onDismiss() {}

    override fun onOverlayClick(id: Int) {
        // Without settings no editor opens; otherwise the editor starts from the view's current
        // text, colour and typeface.
        val settings = textArt.settings ?: return
        TextEditorDialogFragment.Factory.show(
            fragment.requireActivity(), textArt.textView.text.toString(), settings.color, textArt.textView.typeface
        ).textEditorListener = FontApplier(fragment, textArt)
    }
}
