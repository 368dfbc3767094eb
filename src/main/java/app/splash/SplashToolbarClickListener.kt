/*
 * Maps each splash editor toolbar button, chosen by the mode given at construction, to an action
 * on SplashEffectFragment and its splashView. The brush tools (manual, color, gray) put the view
 * in mode 0, load a splash bitmap, apply and refresh it, then set a coloring value. Fit resets the
 * scale and brush radius, and zoom switches the view to mode 1. Save hands the drawing to
 * MainActivity and leaves through SplashAdCallback, either at once or after an interstitial ad,
 * while reset and back pop the navigation stack. Every branch except reset and back reads
 * fragment.binding with !!, so the binding must exist when those branches run.
 */
package app.splash

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.callavex.cropper.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment
import app.ads.AdManager
import app.ads.AdDismissCallback

/**
 * Handles every splash toolbar button. Modes 0 to 6 each have a branch, and any other value falls
 * through to the zoom (pan) tool. Tool branches call resetToolColors before highlighting their own icon
 * and label.
 */
class SplashToolbarClickListener(private val fragment: SplashEffectFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // A missing or recycled drawing ends the click before skipSave is set or the
                // progress shows, so nothing changes.
                val drawingBitmap = fragment.binding!!.splashView.drawingBitmap
                if (drawingBitmap == null || drawingBitmap.isRecycled) {
                    return
                }
                // skipSave and the edited bitmap are set before any ad appears, so both are in
                // place whichever path finishes the screen.
                fragment.skipSave = true
                (fragment.requireActivity() as? MainActivity)?.setEditedBitmap(fragment.binding!!.splashView.drawingBitmap)
                fragment.showProgress()
                val activity = fragment.requireActivity()
                val callback = SplashAdCallback(fragment)
                // Show the interstitial if one is loaded; otherwise finish right away
                try {
                    // The same SplashAdCallback serves both paths: it is called directly with
                    // isSdkError true when no ad is loaded, and otherwise it is handed to the ad
                    // inside AdDismissCallback.
                    if (AdManager.interstitialAd != null) {
                        AdManager.interstitialAd?.setFullScreenContentCallback(
                            AdDismissCallback(
                                callback
                            )
                        )
                        AdManager.interstitialAd?.show(activity)
                    } else {
                        callback.onResult(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Manual puts the view in exactly the state the gray tool sets (grayscale bitmap,
            // coloring -2), then opens a color picker on top of it.
            1 -> {
                fragment.resetToolColors()
                fragment.binding!!.linearSeekBar.visibility = View.VISIBLE
                // R.color.pink resolves through the cropper module's R imported above; the other
                // resources here use the fully qualified app R.
                fragment.binding!!.imageViewManual.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.textViewManual.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.splashView.setMode(0)
                // sourceBitmap must be set before this mode is chosen, or the !! throws.
                // toGrayscale runs again on every click.
                fragment.binding!!.splashView.setSplashBitmap(
                    SplashEffectFragment.toGrayscale(
                        SplashEffectFragment.sourceBitmap!!
                    )
                )
                fragment.binding!!.splashView.applySplash()
                fragment.binding!!.splashView.refresh()
                // OK in the picker replaces this -2 with the chosen color int; Cancel, or only a
                // live selection, leaves -2 in place, so the view stays as the gray tool leaves
                // it.
                fragment.binding!!.splashView.setColoring(-2)
                try {
                    // A failure while building or showing the picker is caught and printed, and
                    // the manual tool stays active without it.
                    val colorPicker = ColorPickerDialogBuilder.with(fragment.requireActivity())
                        .setTitle("Choose color")
                        .initialColor(
                            ContextCompat.getColor(
                                fragment.requireContext(),
                                com.callavex.twin.couple.photo.suit.editor.montage.R.color.textLightIndigo
                            )
                        )
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener { }
                        .setPositiveButton(
                            fragment.getString(com.callavex.twin.couple.photo.suit.editor.montage.R.string.ok)
                        ) { dialog, selectedColor, allColors ->
                            try {
                                fragment.binding!!.splashView.setColoring(selectedColor)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        .setNegativeButton(
                            fragment.getString(com.callavex.twin.couple.photo.suit.editor.montage.R.string.cancel)
                        ) { dialog, _ -> dialog.dismiss() }
                        .build()
                    colorPicker.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Color loads sourceBitmap as is, without the !! that manual and gray use, and sets
            // coloring -1 instead of -2; the other steps match the gray tool.
            2 -> {
                fragment.resetToolColors()
                fragment.binding!!.linearSeekBar.visibility = View.VISIBLE
                fragment.binding!!.imageViewColor.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.textViewColor.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.splashView.setMode(0)
                val splashView = fragment.binding!!.splashView
                splashView.setSplashBitmap(SplashEffectFragment.sourceBitmap)
                splashView.applySplash()
                splashView.refresh()
                splashView.setColoring(-1)
            }
            3 -> {
                fragment.resetToolColors()
                fragment.binding!!.linearSeekBar.visibility = View.VISIBLE
                fragment.binding!!.imageViewGray.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.textViewGray.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.splashView.setMode(0)
                fragment.binding!!.splashView.setSplashBitmap(
                    SplashEffectFragment.toGrayscale(
                        SplashEffectFragment.sourceBitmap!!
                    )
                )
                fragment.binding!!.splashView.applySplash()
                fragment.binding!!.splashView.refresh()
                fragment.binding!!.splashView.setColoring(-2)
            }
            // Confirming leaves the editor by popping the back stack rather than restoring the
            // image in place; No only closes the dialog.
            4 -> {
                val alertDialogBuilder = AlertDialog.Builder(fragment.requireActivity())
                alertDialogBuilder.setTitle(com.callavex.twin.couple.photo.suit.editor.montage.R.string.reset)
                alertDialogBuilder.setMessage(com.callavex.twin.couple.photo.suit.editor.montage.R.string.alert_dialog_reset)
                alertDialogBuilder.setPositiveButton(
                    com.callavex.twin.couple.photo.suit.editor.montage.R.string.yes_button
                ) { dialog, which -> fragment.findNavController().popBackStack() }
                alertDialogBuilder.setNegativeButton(
                    com.callavex.twin.couple.photo.suit.editor.montage.R.string.no_button
                ) { dialog, _ -> dialog.dismiss() }
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }
            5 -> {
                // Back pops at once, with no confirmation and without handing a bitmap to
                // MainActivity.
                fragment.findNavController().popBackStack()
            }
            6 -> {
                fragment.resetToolColors()
                // Fit hides the brush size controls. Zoom leaves their visibility as the
                // previous tool set it.
                fragment.binding!!.linearSeekBar.visibility = View.GONE
                fragment.binding!!.imageViewFit.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.textViewFit.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                val splashView = fragment.binding!!.splashView
                // saveScale is set to 1 before the radius is computed, so the radius is the seek
                // bar progress plus 10: progress 20 gives a radius of 30.
                splashView.saveScale = 1f
                splashView.setRadius(((fragment.binding!!.seekBarSize.progress + 10).toFloat() / fragment.binding!!.splashView.saveScale))
                // Fit never calls setMode, so the view keeps whatever mode the previous tool set.
                fragment.binding!!.splashView.resetZoom()
                fragment.binding!!.splashView.redraw()
            }
            else -> {
                fragment.resetToolColors()
                fragment.binding!!.imageViewZoom.setColorFilter(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                fragment.binding!!.textViewZoom.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireActivity(),
                        R.color.pink
                    )
                )
                // setMode(1) is this tool's only change to the view; the splash bitmap and
                // coloring stay as the previous tool left them.
                fragment.binding!!.splashView.setMode(1)
            }
        }
    }

}
