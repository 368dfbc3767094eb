/*
 * ViewPager adapter that inflates one slider page for each appImages entry and loads its image. An
 * inline ResultCallback shows a placeholder on a gray card when loading fails, or hides it on a
 * white card when loading succeeds. Pages are added to the container on instantiate and removed on
 * destroy, and the page view itself serves as the key object.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import app.callbacks.ResultCallback
import app.media.AppUtils
import com.google.android.material.card.MaterialCardView
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.AppImageModel

internal class AppSliderAdapter(
    val context: Context,
    val appImages: ArrayList<AppImageModel>
) : PagerAdapter() {

    override fun getCount(): Int {
        return appImages.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Reference equality works because instantiateItem returns the inflated page view itself
        // as its key.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // attachToRoot is false, so the view is attached exactly once, by the explicit addView
        // below.
        val via = inflater.inflate(R.layout.item_slider_apps, container, false) as ViewGroup
        val imageView: ImageView = via.findViewById(R.id.imageView)
        val materialCardView: MaterialCardView = via.findViewById(R.id.cardView)
        val noImage: ImageView = via.findViewById(R.id.imageViewNoImage)
        // The listener captures the fixed position passed here, not a live one.
        materialCardView.setOnClickListener(SliderOrNoneClickListener(this, position))
        AppUtils.loadImage(
            context,
            appImages[position].image,
            imageView,
            callback = object : ResultCallback {
                // Both branches set visibility and card color, so a page ends in one defined state
                // whichever result arrives.
                override fun onResult(flag: Boolean) {
                    if (!flag) {
                        noImage.visibility = View.VISIBLE
                        materialCardView.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.gray_light
                            )
                        )
                    } else {
                        noImage.visibility = View.GONE
                        materialCardView.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                com.callavex.cropper.R.color.white
                            )
                        )
                    }
                }
            })
        container.addView(via)
        return via
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem only ever returns views.
        container.removeView(`object` as View)
    }
}
