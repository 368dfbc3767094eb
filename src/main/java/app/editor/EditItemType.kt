package app.editor

/**
 * Represents the type of item being edited in the editor.
 */
enum class EditItemType {
    /**
     * Ordinals follow declaration order, so reordering constants changes their ordinal values.
     */
    TEXT,
    IMAGE,
    EMOJI
}
