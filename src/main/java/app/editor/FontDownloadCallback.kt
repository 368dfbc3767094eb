/*
 * Handles the outcome of the fonts' archive download. On success the archive is unzipped into the
 * download folder, and the fonts are listed once extraction reports back. On failure, whatever
 * fonts are already stored are listed instead. Each path ends in the fragment's populateFonts or
 * showError.
 */
package app.editor

import androidx.lifecycle.lifecycleScope
import app.callbacks.ResultCallback
import app.media.AppUtils
import app.media.ZipExtractor
import com.belsavan.download.DownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class FontDownloadCallback(private val fragment: TextEditorDialogFragment) : DownloadCallback {
	override fun onStart(taskId: Int, contentLength: Long) {
		super.onStart(taskId, contentLength)
	}

	override fun onSuccess(taskId: Int, filePath: String) {
		super.onSuccess(taskId, filePath)
		// Download callbacks can arrive after the dialog is gone, and requireContext would then
		// throw, so the method returns early.
		if (!fragment.isAdded) return

		// The archive is looked up by name in the app's download folder rather than at filePath
		// itself. It is extracted to a folder of the same name without its extension, so fonts.zip
		// goes to fonts.
		val destinationFilePath =
			"${AppUtils.getDownloadDir(fragment.requireContext())}${File(filePath).name}"
		val file = File(destinationFilePath)
		try {
			ZipExtractor.unzip(
				file, "${AppUtils.getDownloadDir(fragment.requireContext())}${file.nameWithoutExtension}",
				FontsUnzippedCallback(fragment)
			)
		} catch (e: Exception) {
			e.printStackTrace()
			// If starting extraction throws, the user sees the error message and the progress bar
			// is hidden.
			fragment.showError()
		}
	}

	override fun onFailure(taskId: Int, errorCode: Int, message: String?) {
		super.onFailure(taskId, errorCode, message)
		if (!fragment.isAdded) return
		try {
			// No dispatcher is given, so the fonts are listed on the lifecycle scope's main
			// dispatcher.
			fragment.lifecycleScope.launch {
				val list = AppUtils.loadAssetFiles(fragment.requireContext(), 1958)
				if (list.isEmpty()) {
					fragment.showError()
				} else {
					fragment.populateFonts(list)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onRetry(taskId: Int) {
		super.onRetry(taskId)
	}

	override fun onProgress(taskId: Int, downloadedBytes: Long, totalBytes: Long) {
		super.onProgress(taskId, downloadedBytes, totalBytes)
	}

	/**
	 * Runs when extraction reports back; it lists the fonts on the IO dispatcher and switches to
	 * the main thread only for the error.
	 */
	class FontsUnzippedCallback(private val fragment: TextEditorDialogFragment) : ResultCallback {
		/**
		 * unzipped is ignored. The fonts are loaded whatever the result.
		 */
		override fun onResult(unzipped: Boolean) {
			fragment.lifecycleScope.launch {
				withContext(Dispatchers.IO) {
					val list = AppUtils.loadAssetFiles(fragment.requireContext(), 1958)
					if (list.isEmpty()) {
						withContext(Dispatchers.Main) { fragment.showError() }
					} else {
						fragment.populateFonts(list)
					}
				}
			}
		}
	}
}
