/*
 * Acts on the content-file response that loadFileList put into the shared ref. It stores the file
 * names in MainActivity.contentFiles and starts downloading them, or shows an error when the
 * response failed or listed nothing. Below Android 13 the work passes to
 * FileListPermissionCallback after the storage request. From Android 13 on, downloads start at
 * once and the notification permission is asked alongside.
 */
package app.main.tasks

import android.Manifest
import android.os.Build
import com.gun0912.tedpermission.normal.TedPermission
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.media.AppUtils
import app.media.PermissionDeniedListener
import kotlin.jvm.internal.Ref

fun handleFileList(
    filesData: Ref.ObjectRef<FilesData?>,
    activity: MainActivity
) {
    val data = filesData.element
    // A null response or a responseCode failing isOneString ends in showError.
    if (data != null && AppUtils.isOneString(data.responseCode)) {

        // Cleared first, so a null or empty file list leaves it empty and reaches showError.
        MainActivity.contentFiles.clear()

        val fileList = data.files
        if (!fileList.isNullOrEmpty()) {
            // Replaces the list object rather than filling it, so contentFiles becomes the
            // server's own list.
            MainActivity.contentFiles = fileList as ArrayList<String>
        }

        if (MainActivity.contentFiles.isNotEmpty()) {

            // The same list object that contentFiles holds is handed to the downloads.
            val urls = MainActivity.contentFiles
            val sdkInt = Build.VERSION.SDK_INT

            when {
                sdkInt < Build.VERSION_CODES.TIRAMISU -> {
                    // Below Android 13 → downloads start from the permission callback
                    AppUtils.requestStoragePermission(
                        activity,
                        FileListPermissionCallback(activity, urls)
                    )
                }

                else -> {
                    // Android 13+ → start downloads + request POST_NOTIFICATIONS if needed
                    startDownloads(activity, urls)

                    val permissionListener = PermissionDeniedListener(activity)

                    // In this branch the SDK check always holds, so the array is exactly
                    // POST_NOTIFICATIONS. A denial goes to PermissionDeniedListener, and the
                    // notification message is shown.
                    val permissions = buildList {
                        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                            add(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    }.toTypedArray()

                    TedPermission.create()
                        .setPermissionListener(permissionListener)
                        .setDeniedMessage(activity.getString(R.string.suit_need_notification_permission))
                        .setPermissions(*permissions)
                        .check()
                }
            }

        } else {
            // Reached when the response succeeded but listed no files.
            activity.showError()
        }

    } else {
        activity.showError()
    }
}
