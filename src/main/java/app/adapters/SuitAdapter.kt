/*
 * Shows a list of image paths as either suit tiles or background tiles, chosen once by the
 * constructor's viewType rather than per item. Creation inflates the matching layout and builds
 * its binding by hand. Binding loads the image, styles the tile and attaches a SuitClickListener
 * that records selectedPosition and forwards it to clickListener. Suit tiles also show a lock
 * overlay unless AppUtils reports that position unlocked.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.callbacks.ItemClickListener
import app.databinding.ItemBackgroundBinding
import app.databinding.ItemSuitBinding
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.OptionClickListener

/**
 * Only viewType 7 and 8 make creation and binding agree on the layout. Creation treats 7 as suit
 * and anything else as background, while binding treats 8 as background and anything else as suit.
 */
class SuitAdapter(
    private val context: FragmentActivity,
    private val imageList: ArrayList<String>,
    private val viewType: Int,
    listener: OptionClickListener
) : RecyclerView.Adapter<SuitAdapter.ItemHolder>() {

    /**
     * Index of the last tapped tile, -1 until a tap; SuitClickListener writes it.
     */
    @JvmField
    var selectedPosition = -1

    @JvmField
    val clickListener: ItemClickListener = listener

    /**
     * The viewType argument from RecyclerView is not used; the layout comes from the constructor's
     * viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // id of the child view currently being looked up, reported if it is missing
        var missingId = R.id.imageView
        when (this.viewType) {
            7 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_suit, parent, false)
                val imageView =
                    ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
                if (imageView != null) {
                    missingId = R.id.relativeLocked
                    val relativeLocked =
                        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeLocked)
                    if (relativeLocked != null) {
                        val root = view as RelativeLayout
                        return ItemHolder(
                            ItemSuitBinding(root, imageView, relativeLocked, root)
                        )
                    }
                }
                // This is reached only when a lookup returned null, and missingId then names the
                // first absent view. For example, it is relativeLocked if imageView was found but
                // the overlay was not.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_background, parent, false)
                val imageView =
                    ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
                if (imageView != null) {
                    missingId = R.id.relative
                    val relative =
                        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relative)
                    if (relative != null) {
                        val root = view as RelativeLayout
                        return ItemHolder(
                            ItemBackgroundBinding(root, imageView, relative, root)
                        )
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }

    override fun getItemCount(): Int = imageList.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The holder's binding is cast to the type this viewType expects, so it must match what
        // onCreateViewHolder produced.
        val imageView = if (viewType == 8) {
            val binding = holder.binding as ItemBackgroundBinding
            binding.imageView.visibility = View.VISIBLE
            binding.relative.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.main_color
                )
            )
            // Mode 0 marks a background tap; the suit branch uses mode 1.
            binding.root.setOnClickListener(
                SuitClickListener(this, holder, 0)
            )
            binding.imageView
        } else {
            val binding = holder.binding as ItemSuitBinding
            // The overlay is set on every bind because recycled holders keep the visibility from
            // their previous position.
            if (!AppUtils.isSuitUnlocked(holder.bindingAdapterPosition))
                binding.relativeLocked.visibility = View.VISIBLE else
                binding.relativeLocked.visibility = View.GONE
            binding.imageView.visibility = View.VISIBLE
            binding.root.setOnClickListener(
                SuitClickListener(this, holder, 1)
            )
            binding.imageView
        }
        // The image comes from the holder's current adapter position rather than the bind
        // argument, with no_image_available as the fallback drawable.
        AppUtils.loadImage(
            context, imageList[holder.bindingAdapterPosition],
            imageView, R.drawable.no_image_available
        )
    }

    inner class ItemHolder(
        val binding: ViewBinding
    ) :
        RecyclerView.ViewHolder(binding.root)
}
