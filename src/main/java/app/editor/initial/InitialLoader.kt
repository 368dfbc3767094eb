/*
 * Fills the fragment's four item and path lists in one IO block, then on the main thread loads the
 * suit and background at the fragment's current indices and shows the background preview.
 */
package app.editor.initial

import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitialLoader(private val fragment: InitialFragment) {
    suspend fun load() {
        // Read the item lists off the main thread, then apply them on the main thread
        withContext(Dispatchers.IO) {
            fragment.suitItems = AppUtils.loadAssetFiles(fragment.requireActivity(), 1952)
            fragment.backgroundItems = AppUtils.loadAssetFiles(fragment.requireActivity(), 1950)
            fragment.suitPaths = AppUtils.loadAssetFiles(fragment.requireActivity(), 1953)
            fragment.backgroundPaths = AppUtils.loadAssetFiles(fragment.requireActivity(), 1951)
        }
        withContext(Dispatchers.Main) {
            // withContext suspends until the IO block returns, so these calls see all four lists
            // assigned.
            fragment.loadSuitAt(fragment.suitIndex)
            fragment.loadBackgroundAt(fragment.backgroundIndex)
            fragment.showBackgroundPreview(true)
        }
    }
}
