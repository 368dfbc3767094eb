/*
 * RecyclerView adapter showing one card for each entry of appImages. Each bound holder loads that
 * entry's image, and MarketingImageCallback restyles the card according to whether the load
 * succeeded. Each card also gets a PostActionListener for taps. appImages is internal so that
 * AppLinkClickListener can read the link for the tapped row's position.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemAppMarketingBinding
import app.media.AppUtils
import app.postlist.PostActionListener
import com.callavex.twin.couple.photo.suit.editor.montage.models.AppImageModel

class AppMarketingAdapter(
    private val context: Context,
    internal val appImages: ArrayList<AppImageModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemAppMarketingBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AppMarketingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AppMarketingViewHolder
        // Indexed by bindingAdapterPosition rather than the position argument; the two agree
        // during a normal bind.
        val s = appImages[viewHolder.bindingAdapterPosition].image
        AppUtils.loadImage(context, s, viewHolder.binding.imageView, callback = MarketingImageCallback(viewHolder, context))
        viewHolder.binding.cardView.setOnClickListener(PostActionListener(this, viewHolder, context))
    }

    override fun getItemCount(): Int {
        return appImages.size
    }

    /**
     * The binding gives the callback and listeners direct access to the row's image, placeholder
     * and card views.
     */
    inner class AppMarketingViewHolder(val binding: ItemAppMarketingBinding) : RecyclerView.ViewHolder(binding.root)
}
