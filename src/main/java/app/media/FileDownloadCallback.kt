/*
 * On a successful download, extracts the archive into a folder of the same name under the download
 * directory. Extraction errors are printed and ignored.
 */
package app.media

import android.content.Context
import com.belsavan.download.DownloadCallback
import java.io.File

class FileDownloadCallback(private val context: Context) : DownloadCallback {

    override fun onSuccess(id: Int, filepath: String) {
        super.onSuccess(id, filepath)

        // Only the file name from filepath is used, resolved against the download directory.
        val zipFile = File(AppUtils.getDownloadDir(context) + File(filepath).name)

        try {
            ZipExtractor.unzip(
                zipFile,
                AppUtils.getDownloadDir(context) + zipFile.nameWithoutExtension,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
