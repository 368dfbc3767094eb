/*
 * Asks the shared apiClient to delete the user data described by map, printing and swallowing any
 * exception thrown.
 */
package dialogs

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass

suspend fun submitData(map: HashMap<String, String>) {
    try {
        val helper = ApplicationClass.apiClient
        // Without apiClient nothing is submitted.
        helper ?: return

        helper.deleteUserData(map)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
