package app.editor

/** Marks a view the editor added, with what it shows. */
class EditorTag(val type: EditItemType)
