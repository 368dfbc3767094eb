/*
 * Hands the activity's edited bitmap to BitmapSaver for saving.
 */
package app.main.tasks

import app.media.BitmapSaver
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity

suspend fun MainActivity.saveEditedBitmap() {
    BitmapSaver.saveBitmap(this, editedBitmap)
}
