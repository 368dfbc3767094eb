/*
 * Only the stroke start and end must be implemented; the overlay events default to doing nothing,
 * and the two onViewRemoved overloads differ by the emoji text.
 */
package app.callbacks

/** Events of the photo editor: overlays added or removed, and a brush stroke's start and end. */
interface PhotoEditorListener {
    fun onEditStart()

    fun onEditEnd()

    fun onViewAdded() {}

    fun onViewRemoved() {}

    /** An emoji overlay was removed; [emoji] is its text. */
    fun onViewRemoved(emoji: String) {}

    fun onViewsChanged() {}
}
