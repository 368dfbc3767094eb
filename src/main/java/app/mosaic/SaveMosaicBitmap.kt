/*
 * Writes the given bitmap as a PNG into an app-named folder inside the app's external downloads
 * directory, adds the file's path to the fragment's tiles, then asks the fragment to refresh its
 * mosaic on the main thread.
 */
package app.mosaic

import android.graphics.Bitmap
import android.os.Environment
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mosaic.MosaicFragment
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveMosaicBitmap(private val fragment: MosaicFragment, private val bitmap: Bitmap) {

    suspend fun save() {

        withContext(Dispatchers.IO) {
            val context = fragment.requireActivity()
            // Directory where the image will be stored
            val path =
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + "/" + context.getString(R.string.app_name) + "/"

            // Image's name along with the file type
            val fileName = "temp.png"
            val file = File(path, fileName)
            // Creates the app-named folder when it is absent, since opening the output stream
            // fails without a parent directory.
            file.parentFile?.mkdirs()
            try {
                FileOutputStream(file).use { fOut: OutputStream ->
                    val quality = 0
                    // PNG is lossless, so the zero quality value is ignored.
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        quality,
                        fOut
                    ) // Compress the image and saves in given file path
                    fOut.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            fragment.tiles.add(file.absolutePath)
        }

        // Runs only after the IO block finishes, so the refresh sees the newly added path.
        withContext(Dispatchers.Main) {
            fragment.refreshMosaic()
        }

    }
}
