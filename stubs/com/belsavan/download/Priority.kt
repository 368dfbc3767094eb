// Stand-in for the download manager's request priority (com.belsavan.download, see DownloadManager.kt).
package com.belsavan.download

enum class Priority { HIGH }
