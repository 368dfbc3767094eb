/*
 * Acts on a confirmation result from the final screen. Mode 0 shows progress, captures the editor
 * view into a bitmap and writes it as a PNG in the pictures folder. Once both steps succeed and
 * the fragment is still attached, it goes to the home screen with a from marker; any failure shows
 * a toast. Other modes are passed straight to the fragment's guarded navigation.
 */
package app.editor.initial

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.callbacks.ResultCallback
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavigateAction(
    private val mode: Int,
    private val fragment: FinalFragment
) : ResultCallback {
    override fun onResult(result: Boolean) {
            when (mode) {
                // Only mode 0 saves the image, and only while the fragment is attached; every
                // other mode goes to navigateGuarded.
                0 -> if (fragment.isAdded) {
                    fragment.showProgress()
                    // The coroutine belongs to the fragment's lifecycle scope, so it is cancelled
                    // if the fragment is destroyed before the save ends.
                    fragment.lifecycleScope.launch {
                        var saved = false
                        // The flag is set in the IO block and read after it on Main, so it is only
                        // true once the file was written.
                        val bitmapCompletable = withContext(Dispatchers.IO) {
                            val binding = fragment.binding!!
                            val photoEditorView = binding.photoEditorView
                            var bitmap: Bitmap? = null
                            try {
                                // The live view is laid out and drawn on the main thread.
                                bitmap = withContext(Dispatchers.Main) {
                                    // Bitmap.createBitmap throws IllegalArgumentException for a
                                    // zero width or height, such as a view not yet laid out; the
                                    // catch below turns that into a null bitmap and a toast.
                                    val captured = Bitmap.createBitmap(
                                        photoEditorView.width,
                                        photoEditorView.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val canvas = Canvas(captured)
                                    // Re-lays the view out at its current bounds so its children
                                    // are positioned before draw.
                                    photoEditorView.layout(
                                        photoEditorView.left,
                                        photoEditorView.top,
                                        photoEditorView.right,
                                        photoEditorView.bottom
                                    )
                                    photoEditorView.draw(canvas)
                                    captured
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                bitmap = null
                            } catch (e: OutOfMemoryError) {
                                // A full-size ARGB_8888 capture can exceed the heap; catching
                                // OutOfMemoryError makes that a failed save rather than a crash.
                                e.printStackTrace()
                                bitmap = null
                            }
                            // The validity check gates the write, so a failed capture skips
                            // straight to the toast without touching the folder.
                            if (AppUtils.isBitmapValid(bitmap)) {
                                val picturesFolder = AppUtils.getPicturesFolder(fragment.requireActivity())
                                // The name is in whole seconds, so two saves within the same
                                // second share a file, and the later one overwrites it.
                                val stringBuilder = buildString {

                                    append(picturesFolder)
                                    append(File.separator)
                                    append("TCPS_")
                                    // Whole seconds since the epoch: at 5999 ms the file would be
                                    // TCPS_5.png.
                                    append(System.currentTimeMillis() / 1000)
                                    append(".png")
                                }
                                val fileObj = File(stringBuilder)
                                try {
                                    // createNewFile leaves an existing file as it is, and the
                                    // stream then truncates and rewrites it.
                                    fileObj.createNewFile()
                                    // use closes the stream even when compress or flush throws,
                                    // and such a throw skips setting saved.
                                    FileOutputStream(fileObj).use { out ->
                                        // PNG is lossless, so the quality value of 90 has no effect.
                                        bitmap?.compress(Bitmap.CompressFormat.PNG, 90, out)
                                        out.flush()
                                    }
                                    saved = true
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }
                            }
                            // The bitmap is returned even when writing failed, so success is
                            // judged on both it and the saved flag.
                            bitmap
                        }
                        // Progress, toast and navigation touch views, so this last step runs on
                        // Main.
                        withContext(Dispatchers.Main) {
                            // Checked again because the fragment may have been detached while
                            // saving.
                            if (fragment.isAdded) {
                                fragment.hideProgress()
                                if (AppUtils.isBitmapValid(bitmapCompletable) && saved) {
                                    // navigateIfCurrent is given this fragment and the action to
                                    // home, with from set to fromFinal in the arguments bundle.
                                    fragment.navigateIfCurrent(
                                        fragment,
                                        R.id.action_finalFragment_to_homeFragment,
                                        bundleOf("from" to "fromFinal")
                                    )
                                } else {
                                    AppUtils.showToast(
                                        fragment.requireActivity(),
                                        fragment.getString(R.string.something_went_wrong)
                                    )
                                }
                            }
                        }
                    }
                }

                else -> fragment.navigateGuarded(mode)
            }
    }
}
