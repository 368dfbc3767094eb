/*
 * Builds a Typeface for each font path on the IO dispatcher, then on the main dispatcher hides the
 * fragment's progress bar and puts a FontListAdapter on its colorRecycler. Picking a font in that
 * adapter sets both the shared TextEditorDialogFragment.typeface and the edit text's typeface.
 */
package app.editor

import android.graphics.Typeface
import android.view.View
import app.font.FontListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadFontsCoroutine(
    private val fontPaths: List<String>,
    private val fragment: TextEditorDialogFragment
) {
    suspend fun load() {
        val fontList = ArrayList<Typeface>()

        // IO-bound work
        withContext(Dispatchers.IO) {
            for (fontFile in fontPaths) {
                fontList.add(Typeface.createFromFile(fontFile))
            }
        }

        // Switch to Main dispatcher for UI updates
        withContext(Dispatchers.Main) {
            // If the fragment was detached while the fonts loaded, nothing is touched, because
            // requireActivity would throw.
            if (!fragment.isAdded) return@withContext

            fragment.progressBar?.visibility = View.GONE

            fragment.fontAdapter = FontListAdapter(
                fragment.requireActivity(),
                fontList
            ).apply {
                onTextFontListener = object : FontListAdapter.FontSelectListener {
                    override fun onFontSelected(font: Typeface?) {
                        font?.let { typeface ->
                            fragment.editText?.let { editText ->
                                TextEditorDialogFragment.typeface = typeface
                                editText.typeface = typeface
                            }
                        }
                    }
                }
            }

            fragment.colorRecycler?.adapter = fragment.fontAdapter
        }
    }
}
