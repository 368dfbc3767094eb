// Stand-in for the HTTP download manager the app names com.belsavan.download (a repackaged library no
// registry here serves): downloads each request's URL for real into
// getExternalFilesDir(DIRECTORY_DOWNLOADS)/<relativeDirectory>/<file name of the URL> and reports to its
// DownloadCallback on the main thread.
package com.belsavan.download

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class DownloadManager private constructor(private val context: Context) {

    class Builder {
        private var context: Context? = null
        fun context(context: Context) = apply { this.context = context.applicationContext }
        fun build() = DownloadManager(context!!)
    }

    /** Queues the download; answers its id. */
    fun add(request: DownloadRequest): Int {
        executor.execute { download(request) }
        return request.downloadId
    }

    private fun download(request: DownloadRequest) {
        val id = request.downloadId
        val callback = request.downloadCallback
        val main = Handler(Looper.getMainLooper())
        try {
            val connection = URL(request.url).openConnection() as HttpURLConnection
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                val code = connection.responseCode
                val message = connection.responseMessage
                main.post { callback.onFailure(id, code, message) }
                return
            }
            val total = connection.contentLengthLong
            main.post { callback.onStart(id, total) }
            val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), request.relativeDirectory)
            dir.mkdirs()
            val file = File(dir, File(URL(request.url).path).name)
            var written = 0L
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        written += n
                    }
                }
            }
            val done = written
            main.post { callback.onProgress(id, done, total) }
            main.post { callback.onSuccess(id, file.absolutePath) }
        } catch (e: Exception) {
            main.post { callback.onFailure(id, -1, e.toString()) }
        }
    }

    companion object {
        private val executor = Executors.newFixedThreadPool(3) { r -> Thread(r, "download").apply { isDaemon = true } }
    }
}
