/*
 * Receives the text editor's result and applies it to a text art view, setting colour, typeface
 * and text together. Any incomplete result sends the host fragment to its error path instead.
 */
package app.editor.initial

import android.graphics.Typeface
import app.editor.TextArtView
import app.editor.TextEditorDialogFragment
import app.main.tasks.showError
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment

class FontApplier(
    private val fragment: FinalFragment,
    private val textArtView: TextArtView
) : TextEditorDialogFragment.TextEditorListener {
    override fun onTextEntered(text: String?, color: Int, font: Typeface?) {
        // Null or empty text, or a null typeface, leaves the view untouched and counts as an
        // error.
        if (text != null && text.isNotEmpty() && font != null) {
            try {
                textArtView.textView.apply {
                    setTextColor(color)
                    typeface = font
                    setText(text)
                }
                // Fails into the catch below when the settings are missing
                textArtView.settings!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            fragment.showError()
        }
    }
}
