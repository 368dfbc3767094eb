/*
 * Extracts every entry of a zip archive under a destination folder, creating folders as needed and
 * copying file entries through a 4096-byte buffer. Entries whose resolved path falls outside the
 * destination are skipped. The optional callback receives true once per extracted file, and I/O
 * errors propagate to the caller.
 */
package app.media

import app.callbacks.ResultCallback
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

class ZipExtractor  {
    companion object {
        @Throws(IOException::class)
        fun unzip(zipFilePath: File, destDirectory: String, callback: ResultCallback?) {
            val destDir = File(destDirectory)
            if (!destDir.exists()) {
                destDir.mkdirs()
            }
            // Entries may only be written inside the destination folder
            val destRoot = destDir.canonicalPath + File.separator

            ZipFile(zipFilePath).use { zip ->
                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    zip.getInputStream(entry).use { `is` ->
                        val filePath = destDirectory + File.separator + entry.name
                        // Canonicalising resolves .. segments, so a name like ../x ends up outside
                        // destRoot and is skipped. The trailing separator in destRoot stops a
                        // sibling folder such as dest2 from matching dest.
                        if (!File(filePath).canonicalPath.startsWith(destRoot)) {
                            // Returning from use only ends the work for this entry; the loop
                            // continues with the next one.
                            return@use
                        }
                        if (!entry.isDirectory) {
                            // If the entry is a file, extract it, creating its folders first (an
                            // archive need not list them).
                            File(filePath).parentFile?.mkdirs()
                            BufferedOutputStream(
                                FileOutputStream(filePath)
                            ).use { bos ->
                                val bytesIn = ByteArray(4096)
                                var read: Int = 0
                                // read returns -1 at the end of the entry, and each pass writes
                                // only the bytes actually read.
                                while ((`is`.read(bytesIn).also { read = it }) != -1) {
                                    bos.write(bytesIn, 0, read)
                                }
                            }
                            if (callback != null) {
                                callback.onResult(true)
                            }
                        } else {
                            // If the entry is a directory, make the directory.
                            val dir = File(filePath)
                            dir.mkdirs()
                        }
                    }
                }
            }
        }
    }
}
