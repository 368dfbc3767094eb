/*
 * Queues one high-priority download of a model's file and attaches a callback that extracts the
 * archive when the download finishes. The full URL is a remote-config base followed by the model's
 * relative url. Any failure while building or queuing the request is printed and ignored.
 */
package app.media

import android.content.Context
import com.belsavan.download.DownloadManager
import com.belsavan.download.DownloadRequest
import com.belsavan.download.Priority
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.DownloadFilesModel

fun downloadFile(context: Context, data: DownloadFilesModel) {
    try {
        val fileDownloader = DownloadManager.Builder()
            .context(context)
            .build()

        // If remote config is missing or fails, the base becomes empty and the request uses
        // data.url on its own.
        val fileUrl: String = try {
            val remoteConfig = ApplicationClass.remoteConfig
            remoteConfig!!.getString("site_url")
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        } catch (err: OutOfMemoryError) {
            err.printStackTrace()
            ""
        }

        val downloadRequest: DownloadRequest = DownloadRequest.Builder()
            .url(fileUrl + data.url)
            .downloadId(data.downloadId)
            .downloadCallback(FileDownloadCallback(context))
            .relativeDirectory(context.getString(R.string.app_name))
            .priority(Priority.HIGH)
            .build()

        fileDownloader.add(downloadRequest)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
