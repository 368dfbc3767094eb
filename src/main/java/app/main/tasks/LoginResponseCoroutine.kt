/*
 * Turns a login request into stored user state. The map is sent through the shared API client. The
 * progress indicator is closed on every path. On success the user is saved as JSON in Prefs and
 * loginResult is set to true. Otherwise an error message is shown.
 */
package app.main.tasks

import app.media.AppUtils
import prefs.Prefs
import com.google.gson.Gson
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.models.UserData
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

suspend fun MainActivity.handleLoginResponse(responseMap: HashMap<String, String>) {
    // The safe call makes this null both when apiClient is absent and when getUser returns null,
    // so either case ends in the generic error.
    val authResponse: UserData? = ApplicationClass.apiClient?.getUser(responseMap)
    dismissProgress()
    if (authResponse == null) {
        showErrorMessage(getString(R.string.something_went_wrong))
        return
    }
    if (AppUtils.isOneString(authResponse.responseCode)) {
        AppUtils.showToast(this, getString(R.string.message_login_success))
        val authUser: User? = authResponse.user
        if (authUser != null && ApplicationClass.serviceHelper != null) {
            val userJson = Gson().toJson(authUser)
            Prefs.put("type_string", "user", userJson)
        } else if (ApplicationClass.serviceHelper != null) {
            // A success response without a user clears the stored user to an empty string, but
            // only when serviceHelper exists.
            Prefs.put("type_string", "user", "")
        }
        mainViewModel.value.loginResult.value = true
    } else {
        val message = AppUtils.getStringOrDefault(this, authResponse.responseMsg)
        showErrorMessage(message)
    }
}
