/*
 * Loads the art effects off the main thread and pairs each one with an asset file name, then
 * builds the horizontal effect list on the main thread. The IO block fills fragment.artEffects and
 * their artType, and the Main block reads them, so the two must run in this order. Taps on the
 * list go to FilterItemClickListener.
 */
package app.ralrolin.callbacks

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ArtAdapter
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.ralroLin.RalroLinFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadArtFiltersCoroutine(fragment: RalroLinFragment) {
    // Background thread'de filter verilerini yükle
    withContext(Dispatchers.IO) {
        fragment.artEffects = fragment.fetchArtEffects()
        // Art type'ları yükle
        if (fragment.artEffects != null && fragment.artEffects!!.isNotEmpty()) {
            try {
                val artPhotos = AppUtils.loadAssetFiles(
                    fragment.requireActivity(),
                    1957
                )
                for (index in artPhotos.indices) {
                    for (i in fragment.artEffects!!.indices) {
                        // Matching is by substring, with every "-" in artValue replaced by "_", so
                        // "a-b" is looked for as "a_b"; if several files match, the last one wins.
                        if (artPhotos[index]
                                .contains(fragment.artEffects!![i].artValue.toString().replace("-", "_"))
                        ) {
                            fragment.artEffects!![i].artType = artPhotos[index]
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // UI güncellemelerini Main thread'de yap
    withContext(Dispatchers.Main) {
        fragment.hideProgress()

        // Progress is hidden first either way; building stops if the fragment was detached during
        // loading or no effects were loaded.
        if (!fragment.isAdded || fragment.artEffects == null || fragment.artEffects!!.isEmpty()) return@withContext

        // Adapter'ı oluştur
        fragment.adapter = ArtAdapter(
            fragment.requireActivity(), fragment.artEffects!!,
            FilterItemClickListener(fragment)
        )

        fragment.binding!!.recyclerView.layoutManager = LinearLayoutManager(
            fragment.requireActivity(),
            RecyclerView.HORIZONTAL,
            false
        )
        fragment.binding!!.recyclerView.adapter = fragment.adapter
    }
}
