/*
 * Sets an icon, its enabled state and its numeric label together. Both are tinted pink when
 * enabled and with the icon colour when disabled.
 */
package eraser

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.callavex.cropper.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment

// UI update runnable for an icon and its count label
class IconTextUpdater(
    val imageView: ImageView,
    val imageRes: Int,
    val enabled: Boolean,
    val fragment: EraserFragment,
    val textView: TextView,
    val value: Int
) : Runnable {
    override fun run() {
        // requireContext throws if the fragment is detached, and the catch below absorbs that
        // instead of letting it escape run().
        try {
            imageView.setImageResource(imageRes)
            imageView.isEnabled = enabled
            imageView.setColorFilter(
                ContextCompat.getColor(
                    fragment.requireContext(), if (enabled) R.color.pink else R.color.iconColor
                )
            )
            textView.text = value.toString()
            textView.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(), if (!enabled) R.color.iconColor else R.color.pink
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
