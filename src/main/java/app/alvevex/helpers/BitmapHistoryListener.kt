/*
 * Receives loaded bitmaps. Each one that is non-null and not recycled is appended to the
 * fragment's brushBitmaps. The whole list is then given to the draw view again, so the view sees
 * the addition.
 */
package app.alvevex.helpers

import android.graphics.Bitmap
import app.callbacks.BitmapCallback
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment

class BitmapHistoryListener(private val fragment: AlveVexFragment) : BitmapCallback {

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            this.fragment.brushBitmaps.add(bitmap)
            this.fragment.binding!!.drawView.setBrushBitmaps(this.fragment.brushBitmaps)
        }
    }
}
