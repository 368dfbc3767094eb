/*
 * Saves a mutable copy of a bitmap as a PNG in the app's external Pictures folder and reports
 * success as a Boolean. Compression and the file write run on the IO dispatcher. Every exception
 * and out-of-memory error is caught and printed, so callers only ever see true or false.
 */
package app.media

import android.graphics.Bitmap
import android.os.Environment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapSaver {
    suspend fun saveBitmap(activity: MainActivity, bitmapToSave: Bitmap?): Boolean {
        var isSaved = false
        try {
            // A null or recycled bitmap cannot be compressed, so the save ends at once with false.
            if (bitmapToSave == null || bitmapToSave.isRecycled) {
                return false
            }
            val bitmap = bitmapToSave.copy(bitmapToSave.config, true)
            val folderDir = activity.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
            ).toString()
            val folder: File = File(folderDir)
            if (!folder.exists()) {
                folder.mkdir()
            }
            val folderPath: String =
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/"
            // The file name is fixed, so each save overwrites the previous edited.png.
            val dest = File(folderPath, "edited" + ".png")
            try {
                withContext(Dispatchers.IO) {
                    dest.createNewFile()
                    val orstream = ByteArrayOutputStream()
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, orstream)
                    val bytearray = orstream.toByteArray()

                    // Write the bytes to the file
                    FileOutputStream(dest).use { fos ->
                        fos.write(bytearray)
                        fos.flush()
                    }

                    // Mark as saved
                    isSaved = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // This stays false unless the IO block reached its end without throwing.
        return isSaved
    }
}
