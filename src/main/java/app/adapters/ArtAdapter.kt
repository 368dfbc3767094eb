/*
 * RecyclerView adapter of art effects. Each row loads the effect's artType as an image and shows a
 * lock overlay unless AppUtils reports that position as unlocked. Image taps go through a
 * RowClickListener tagged 4, which is built with this adapter.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemClickListener
import app.databinding.ItemArtBinding
import app.media.AppUtils
import app.ralrolin.callbacks.FilterItemClickListener
import com.callavex.twin.couple.photo.suit.editor.montage.models.ArtEffect

class ArtAdapter(
    private val context: FragmentActivity,
    val artEffects: ArrayList<ArtEffect>,
    onItemClickListener: FilterItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The FilterItemClickListener is kept typed as ItemClickListener, so only that interface's
     * members are reachable through this field.
     */
    val listener: ItemClickListener = onItemClickListener

    inner class ArtViewHolder(val binding: ItemArtBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemArtBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ArtViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val viewHolder2 = viewHolder as ArtViewHolder
        AppUtils.loadImage(
            context,
            artEffects[viewHolder2.bindingAdapterPosition].artType,
            viewHolder2.binding.imageView
        )
        // Lock state is keyed by position, so reordering artEffects changes which effects appear
        // locked.
        viewHolder2.binding.relativeLocked.visibility = if (AppUtils.isArtUnlocked(viewHolder2.bindingAdapterPosition)) View.GONE else View.VISIBLE
        // This list passes 4 where BlockedUsersAdapter passes 3 to the same listener class.
        viewHolder2.binding.imageView.setOnClickListener(RowClickListener(this, viewHolder2, 4))
    }

    override fun getItemCount(): Int {
        return artEffects.size
    }
}
