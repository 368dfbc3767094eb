package dialogs

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel

suspend fun submitData(map: HashMap<String, String>) {
    try {
        val helper = ApplicationClass.apiClient
        // Without apiClient nothing is submitted.
        helper ?: return

        val result = helper.deleteUserData(map)
        // A result of another type throws ClassCastException, caught and logged below.
        val obj = result as ResponseCodeModel

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
