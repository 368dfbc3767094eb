/*
 * Applies an image-load result to an AppMarketingAdapter row. On failure it shows a padded
 * placeholder on a gray card; on success it hides the placeholder and turns the card white.
 */
package app.adapters

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.R

internal class MarketingImageCallback(
    private val holder: AppMarketingAdapter.AppMarketingViewHolder,
    private val context: Context
) : ResultCallback {
    override fun onResult(result: Boolean) {
        if (!result) {
            holder.binding.imageViewNoImage.visibility = View.VISIBLE
            // Converts 20 dp to pixels, rounding by adding 0.5 before truncation; at density 2.0
            // this gives 40.5, which becomes 40 px.
            val padding = (20 * context.resources.displayMetrics.density + 0.5f).toInt()
            holder.binding.imageViewNoImage.setPadding(padding, padding, padding, padding)
            // Raw pixel sizes, unlike the density-scaled padding above.
            holder.binding.imageViewNoImage.layoutParams.height = 200
            holder.binding.imageViewNoImage.layoutParams.width = 200
            holder.binding.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.gray_light
                )
            )
        } else {
            holder.binding.imageViewNoImage.visibility = View.GONE
            holder.binding.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    com.callavex.cropper.R.color.white
                )
            )
        }
    }
}
