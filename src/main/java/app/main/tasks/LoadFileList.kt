/*
 * Asks the server's get_files path for the content files of app name "twinsuit" and puts the
 * result into the shared ref. handleFileList reads that ref afterward, so this suspend call must
 * finish first.
 */
package app.main.tasks

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import java.util.HashMap
import kotlin.jvm.internal.Ref

suspend fun loadFileList(filesData: Ref.ObjectRef<FilesData?>) {
    // Any exception, or a missing apiClient, leaves element null, which handleFileList reports as
    // an error.
    filesData.element = try {
        val parameters= HashMap<String, String>()
        parameters["appName"]= "twinsuit"
        ApplicationClass.apiClient?.getFiles(parameters)
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}
