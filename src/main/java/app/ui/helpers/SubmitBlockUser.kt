package app.ui.helpers

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass

/**
 * Any result is discarded. Nothing happens when sdkHelper is null.
 */
suspend fun submitBlockUser(params: HashMap<String, String>) {
    ApplicationClass.sdkHelper?.blockUser(params)
}
