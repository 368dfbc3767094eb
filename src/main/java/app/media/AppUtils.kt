package app.media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.widget.Toast
import app.callbacks.ResultCallback
import app.network.ApiClient
import app.network.PhotoListFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File

object AppUtils {

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The server answers "1" for success. */
    fun isOneString(code: String?): Boolean = code == "1"

    fun showMessage(context: Context, message: String) = showToast(context, message)

    /** Where the content zips are downloaded and unzipped (ends with a separator). */
    fun getDownloadDir(context: Context): String =
        "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}/${context.getString(R.string.app_name)}/"

    /** The content folders in download-id order: list id 1950 + i is the unzipped zip i of the server's file list. */
    private val contentFolders = listOf("background_thumbs", "backgrounds", "suit_thumbs", "suits",
        "sticker_thumbs", "stickers", "brushes", "art_thumbs", "fonts")

    /** The files of downloaded content list [listId] (1950..1958), by their number, highest first. */
    fun loadAssetFiles(context: Context, listId: Int): List<String> {
        val folder = contentFolders.getOrNull(listId - 1950) ?: return ArrayList()
        val files = File(getDownloadDir(context) + folder).listFiles { f -> f.isFile } ?: return ArrayList()
        return ArrayList(files.sortedWith(compareBy(FileIndexComparator()) { it.name }).map { it.absolutePath })
    }

    fun requestStoragePermission(activity: Activity, callback: ResultCallback) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TedPermission.create().setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() = callback.onResult(true)
            override fun onPermissionDenied(deniedPermissions: List<String>) = callback.onResult(false)
        }).setPermissions(*permissions).check()
    }

    /** The app server's service (auto eraser upload), once the API client is built. */
    fun createApiService(): PhotoListFragment? = ApplicationClass.sdkHelper?.let { ApiClient.webApi }

    /** The bitmap as a PNG file part "image" named [name].png. */
    fun createImagePart(context: Context, name: String, bitmap: Bitmap): MultipartBody.Part {
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return MultipartBody.Part.createFormData("image", "$name.png", bytes.toRequestBody("image/png".toMediaType()))
    }
}
