package app.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import java.io.File

object AppUtils {

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The server answers "1" for success. */
    fun isOneString(code: String?): Boolean = code == "1"

    /** A bitmap that can be shown and edited: there, not recycled, not empty. */
    fun isBitmapValid(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0

    fun showMessage(context: Context, message: String?) = showToast(context, message)

    /** A file path for a picked image: a file Uri's own path, or a content Uri copied to the cache. */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            val file = File(context.cacheDir, "picked_" + Integer.toHexString(uri.toString().hashCode()))
            context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
