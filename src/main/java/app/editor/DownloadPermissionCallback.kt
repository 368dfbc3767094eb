/*
 * Reacts to the storage permission answer by either downloading the fonts' archive or, when that
 * archive is already stored, loading the fonts it holds into the text editor dialog. A download
 * hands its outcome to FontDownloadCallback, while the already-stored path calls the fragment's
 * populateFonts or showError directly.
 */
package app.editor

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.callbacks.ResultCallback
import app.media.AppUtils
import com.belsavan.download.DownloadManager
import com.belsavan.download.DownloadRequest
import com.belsavan.download.Priority
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs after the storage permission answer. A denial, or a file list without entry 8 (the fonts'
 * archive), does nothing, and the progress bar stays hidden.
 */
class DownloadPermissionCallback(private val fragment: TextEditorDialogFragment) : ResultCallback {
	@SuppressLint("UseRequireInsteadOfGet")
	override fun onResult(isGranted: Boolean) {
		if (!isGranted || MainActivity.contentFiles.size <= 8) return
		fragment.progressBar?.visibility = View.VISIBLE
		// The work runs in the fragment's lifecycle scope, so it is cancelled once that lifecycle
		// is destroyed; the file check and request setup run on the IO dispatcher.
		fragment.lifecycleScope.launch {
			withContext(Dispatchers.IO) {
				val file = File(MainActivity.contentFiles.get(8))
				// Only the file name of entry 8 is checked, not its full path.
				if (!AppUtils.isFileDownloaded(fragment.requireContext(), file.name)) {
					// Create download manager
					if (MainActivity.contentFiles.isEmpty()) return@withContext
					val downloadManager = DownloadManager.Builder()
						.context(fragment.requireContext())
						.build()

					// The URL is the remote-config value "site_url" followed by entry 8; if that
					// value is missing or reading it throws, an empty prefix is used. The ID 1958
					// is the same number passed to loadAssetFiles when the fonts are listed.
					val downloadRequest = DownloadRequest.Builder()
						.url(
							"${
								try {
									ApplicationClass.remoteConfig?.getString("site_url")
										?: throw NullPointerException()
								} catch (e: Exception) {
									e.printStackTrace()
									""
								} catch (e: OutOfMemoryError) {
									e.printStackTrace()
									""
								}
							}${MainActivity.contentFiles.get(8)}"
						)
						.downloadId(1958)
						.downloadCallback(FontDownloadCallback(fragment))
						.relativeDirectory(fragment.requireContext().getString(R.string.app_name))
						.priority(Priority.HIGH).build()

					downloadManager.add(downloadRequest)
				} else {
					val list = AppUtils.loadAssetFiles(fragment.requireContext(), 1958)
					if (list.isEmpty()) {
						// showError touches views, so it is moved to the main thread;
						// populateFonts is called from IO and starts its own coroutine in the
						// fragment's scope.
						withContext(Dispatchers.Main) { fragment.showError() }
					} else {
						fragment.populateFonts(list)
					}
				}
			}
		}
	}
}
