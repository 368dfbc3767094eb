// Stand-in for the download manager's request (com.belsavan.download, see DownloadManager.kt).
package com.belsavan.download

class DownloadRequest private constructor(
    val url: String,
    val downloadId: Int,
    val downloadCallback: DownloadCallback,
    val relativeDirectory: String,
    val priority: Priority
) {
    class Builder {
        private var url = ""
        private var downloadId = 0
        private var downloadCallback: DownloadCallback = DownloadCallback.EMPTY_CALLBACK
        private var relativeDirectory = ""
        private var priority = Priority.HIGH
        fun url(url: String) = apply { this.url = url }
        fun downloadId(downloadId: Int) = apply { this.downloadId = downloadId }
        fun downloadCallback(callback: DownloadCallback) = apply { this.downloadCallback = callback }
        fun relativeDirectory(directory: String) = apply { this.relativeDirectory = directory }
        fun priority(priority: Priority) = apply { this.priority = priority }
        fun build() = DownloadRequest(url, downloadId, downloadCallback, relativeDirectory, priority)
    }
}
