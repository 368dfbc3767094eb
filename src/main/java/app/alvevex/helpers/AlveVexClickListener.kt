/*
 * Handles a button click whose behaviour is fixed by the integer given at construction: 0 captures
 * the edited layout as a bitmap, 1 asks for reset confirmation, and any other value leaves the
 * screen. For a capture, the header and bottom bar are hidden first. The layout is then drawn
 * inside the fragment's lifecycle coroutine. On success the bitmap goes to MainActivity and the
 * back stack is popped. On failure the progress is hidden and both bars are shown again.
 */
package app.alvevex.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.View.OnClickListener
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.media.AppUtils
import app.postlist.CancelClickListener
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.alveVex.AlveVexFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.DialogButtonListener

/**
 * Each branch reads the same fragment's binding through !!, so binding must be non-null when the
 * click arrives.
 */
class AlveVexClickListener(
    private val fragment: AlveVexFragment,
    private val action: Int
) : OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Save: render the edited layout to a bitmap and hand it to the activity
            0 -> try {
                this.fragment.prepareEditing()
                // Both bars stay hidden unless the capture fails, because on success the screen is
                // popped without showing them again.
                this.fragment.binding!!.relativeHeader.setVisibility(GONE)
                this.fragment.binding!!.linearBottom.setVisibility(GONE)
                // launch returns at once, so onClick reaches its return before the bitmap exists;
                // the catches below only see exceptions thrown before the coroutine starts.
                this.fragment.lifecycleScope.launch {
                    // The live layout is drawn on the main thread, which alone may touch views.
                    val bitmap = withContext(
                        Dispatchers.Main
                    ) {
                        val relativeLayout: View = this@AlveVexClickListener.fragment.binding!!.relativeMain
                        var bitmap2: Bitmap? = null
                        try {
                            // The size comes from the view's current bounds; a view not yet
                            // measured has width or height 0, createBitmap then throws, and the
                            // catch leaves the result null.
                            val bitmap3 = Bitmap.createBitmap(
                                relativeLayout.getWidth(),
                                relativeLayout.getHeight(),
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(bitmap3)
                            // The layout is re-run with its own current left, top, right and
                            // bottom, so it is not moved before drawing.
                            relativeLayout
                                .layout(
                                    relativeLayout.getLeft(),
                                    relativeLayout.getTop(),
                                    relativeLayout.getRight(),
                                    relativeLayout.getBottom()
                                )
                            relativeLayout.draw(canvas)
                            // The bitmap is assigned only after draw completes, so any failure
                            // yields null rather than a partly drawn image.
                            bitmap2 = bitmap3
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                        // The last expression of the block is what withContext returns.
                        bitmap2
                    }
                    // Hiding progress, messages and navigation touch the UI, so they run on Main.
                    withContext(Dispatchers.Main) {
                        // Only a bitmap accepted by AppUtils.isBitmapValid is handed on; anything
                        // else falls through to the failure path.
                        if (AppUtils.isBitmapValid(bitmap)) {
                            this@AlveVexClickListener.fragment.hideProgress()
                            this@AlveVexClickListener.fragment.saved = true
                            val activity: FragmentActivity = this@AlveVexClickListener.fragment.requireActivity()
                            // With a safe cast, a host that is not MainActivity gets no bitmap,
                            // but the back stack is still popped.
                            val mainActivity = activity as? MainActivity
                            if (mainActivity != null) {
                                mainActivity.setEditedBitmap(bitmap)
                            }
                            this@AlveVexClickListener.fragment.findNavController().popBackStack()
                            // Leaving the block here skips the failure handling that follows.
                            return@withContext
                        }
                        this@AlveVexClickListener.fragment.hideProgress()
                        // The toolbar and bottom panel come back, so the user can go on editing.
                        this@AlveVexClickListener.fragment.binding!!.relativeHeader.setVisibility(VISIBLE)
                        this@AlveVexClickListener.fragment.binding!!.linearBottom.setVisibility(VISIBLE)
                        AppUtils.showMessage(
                            this@AlveVexClickListener.fragment.requireActivity(),
                            this@AlveVexClickListener.fragment.getString(R.string.invalid_image_select_again)
                        )
                    }
                }
                return
            } catch (e: Exception) {
                // Reached only by exceptions raised synchronously, for example from prepareEditing
                // or a null binding before launch.
                e.printStackTrace()
                this.fragment.hideProgress()
                AppUtils.showMessage(
                    this.fragment.requireActivity(),
                    this.fragment.getString(R.string.invalid_image_select_again)
                )
                return
            } catch (e2: OutOfMemoryError) {
                // The Error thrown before launch is handled the same way as the Exception above.
                e2.printStackTrace()
                this.fragment.hideProgress()
                AppUtils.showMessage(
                    this.fragment.requireActivity(),
                    this.fragment.getString(R.string.invalid_image_select_again)
                )
                return
            }
            // Reset: ask for confirmation first
            1 -> {
                val builder = AlertDialog.Builder(this.fragment.requireActivity())
                builder.setTitle(R.string.reset)
                builder.setMessage(R.string.alert_dialog_reset)
                // Confirming passes the fragment with code 2 to DialogButtonListener; declining
                // uses CancelClickListener with code 3.
                builder.setPositiveButton(R.string.yes, DialogButtonListener(this.fragment, 2))
                builder.setNegativeButton(R.string.no, CancelClickListener(3))
                builder.create().show()
                return
            }
            else -> {
                // Any action other than 0 or 1 simply leaves the editing screen.
                this.fragment.findNavController().popBackStack()
            }
        }
    }
}
