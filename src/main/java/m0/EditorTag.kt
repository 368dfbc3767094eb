package m0

import app.editor.EditItemType

/** Marks a view the editor added, with what it shows. */
class EditorTag(val type: EditItemType)
