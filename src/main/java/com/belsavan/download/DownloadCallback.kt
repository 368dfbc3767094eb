/*
 * Declares download event hooks, each with an empty default body, so an implementer overrides only
 * the events it needs.
 */
package com.belsavan.download

interface DownloadCallback {
    fun onStart(downloadId: Int, totalBytes: Long) {}

    fun onSuccess(downloadId: Int, filepath: String) {}

    fun onFailure(downloadId: Int, statusCode: Int, errMsg: String?) {}

    fun onProgress(downloadId: Int, bytesWritten: Long, totalBytes: Long) {}

    fun onRetry(downloadId: Int) {}

    companion object {
        internal val EMPTY_CALLBACK: DownloadCallback = object : DownloadCallback {}
    }
}
