/*
 * A suspending helper that has to be called from a coroutine. It sends the new post's parameters
 * through the shared API client, then updates the given fragment on the main thread with a message
 * and, on success, a reload.
 */
package app.post

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.ResponseCodeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//Submits the request and shows its result..
suspend fun addPostCoroutine(parameters: HashMap<String, String>, fragment: MyPostFragment) {
    // Declared outside both blocks so the result read on IO is visible on the main thread.
    var responseModel: ResponseCodeModel? = null
    // The request runs on IO. An exception leaves responseModel null, which shows the generic
    // error.
    withContext(Dispatchers.IO) {
        try {
            // A null apiClient also leaves the result null and is handled like a failed call.
            responseModel = ApplicationClass.apiClient?.addPost(parameters)
        } catch (e: Exception) {e.printStackTrace()}
    }
    withContext(Dispatchers.Main) {
        // The UI is skipped if the fragment was detached during the request.
        if (fragment.isAdded) {
            // Both getString calls need an attached fragment, which the isAdded check above
            // guarantees.
            if (responseModel == null) fragment.showMessage(fragment.getString(R.string.something_went_wrong))
            else {
                // Code "1" refreshes the posts. The message is shown for every code, with generic
                // text when it is empty.
                if (responseModel?.responseCode == "1") {
                    //Display New Posts..
                    fragment.onRefresh()
                }
                fragment.showMessage(if (responseModel?.responseMsg.isNullOrEmpty()) fragment.requireContext().getString(
                    R.string.something_went_wrong)
                else responseModel?.responseMsg!!)
            }
        }
    }
}
