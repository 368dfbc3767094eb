/*
 * Hands each URL to downloadFile in list order, so a list of three gets ids 1950, 1951 and 1952;
 * an empty list starts nothing.
 */
package app.main.tasks

import app.media.downloadFile
import com.callavex.twin.couple.photo.suit.editor.montage.models.DownloadFilesModel
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

/** Downloads each listed content zip; file i gets id 1950 + i, the list id AppUtils.loadAssetFiles reads it under. */
fun startDownloads(activity: MainActivity, files: ArrayList<String>) {
    files.forEachIndexed { index, url -> downloadFile(activity, DownloadFilesModel(url, 1950 + index)) }
}
