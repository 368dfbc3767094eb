/*
 * RecyclerView adapter over a list of image paths. Each row loads its path with a no-image
 * fallback drawable and gets two PositionClickListeners: mode 0 on the image, mode 1 on the upload
 * area. Both report the row position to the GalleryClickListener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.GalleryClickListener
import app.databinding.ItemGalleryBinding
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R

class GalleryAdapter(
    val context: FragmentActivity,
    var paths: ArrayList<String>?,
    val listener: GalleryClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class GalleryViewHolder(val binding: ItemGalleryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GalleryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GalleryViewHolder
        val path = paths!![position]
        AppUtils.loadImage(context, path, viewHolder.binding.imageView, R.drawable.ic_no_image_land)
        // The bind-time position is captured, so listeners keep that index until the row is
        // rebound.
        viewHolder.binding.imageView.setOnClickListener(PositionClickListener(this, position, 0))
        viewHolder.binding.relativeUpload.setOnClickListener(PositionClickListener(this, position, 1))
    }

    override fun getItemCount(): Int {
        return paths!!.size
    }
}
