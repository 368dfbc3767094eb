/*
 * Starts downloading the given file list through startDownloads when onResult is called, whether
 * result is true or false.
 */
package app.main.tasks

import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.callbacks.ResultCallback

class FileListPermissionCallback(
    private val activity: MainActivity,
    private val files: ArrayList<String>
) : ResultCallback {

    override fun onResult(result: Boolean) {
        startDownloads(activity, files)
    }
}
