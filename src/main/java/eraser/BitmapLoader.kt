/*
 * Fits the bitmap held in a shared Ref to the eraser fragment's screen width and maximum height,
 * then hands it to the fragment. load() resizes on the IO dispatcher, replacing the Ref's element
 * in place, then switches to Main to end loading and either set up the eraser or show an error.
 * The Main step treats a null element as failure.
 */
package eraser

import android.graphics.Bitmap
import app.history.BitmapUtils
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoader(
    private val fragment: EraserFragment,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            try {
                // A null bitmap skips resizing, but the Main step below still runs and reports the
                // error.
                val bmp = bitmapRef.element ?: return@withContext
                // Rescale when larger in either dimension, or smaller in both
                if (bmp.width > fragment.screenWidth || bmp.height > fragment.maxHeight) {
                    bitmapRef.element = BitmapUtils.resizeBitmap(
                        bitmapRef.element,
                        fragment.screenWidth,
                        fragment.maxHeight
                    )
                } else if (bmp.width < fragment.screenWidth && bmp.height < fragment.maxHeight) {
                    // With a 1080x1600 limit, a 500x400 bitmap is resized here. A 1080x900 bitmap
                    // matches neither branch because its width equals the limit, so it stays
                    // unchanged.
                    bitmapRef.element = BitmapUtils.resizeBitmap(
                        bitmapRef.element,
                        fragment.screenWidth,
                        fragment.maxHeight
                    )
                }
            } catch (oom: OutOfMemoryError) {
                oom.printStackTrace()
                // Clearing the Ref sends any failure to the error message on Main.
                bitmapRef.element = null
            } catch (e: Exception) {
                e.printStackTrace()
                bitmapRef.element = null
            }
        }

        withContext(Dispatchers.Main) {
            // Loading is ended before the result is checked, so this runs on both success and
            // failure.
            fragment.onLoadingFinished()
            val bmp = bitmapRef.element
            if (bmp == null) {
                AppUtils.showMessage(fragment.requireActivity(),fragment.getString(R.string.something_went_wrong))
            } else {
                try {
                    // A failure here shows the same message as a missing bitmap.
                    fragment.setupEraser(bmp)
                } catch (e: Exception) {
                    AppUtils.showMessage(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                } catch (e: OutOfMemoryError) {
                    AppUtils.showMessage(fragment.requireActivity(), fragment.getString(R.string.something_went_wrong))
                }
            }
        }
    }
}
