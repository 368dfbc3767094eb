/*
 * Passes the given block parameters unchanged to the shared app-server client's blockUser call.
 */
package app.ui.helpers

import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass

/**
 * Any result is discarded. Nothing happens when apiClient is null.
 */
suspend fun submitBlockUser(params: HashMap<String, String>) {
    ApplicationClass.apiClient?.blockUser(params)
}
