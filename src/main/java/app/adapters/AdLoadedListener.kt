/*
 * Once a banner ad finishes loading, hides the holder's placeholder view and shows the ad
 * container in its place.
 */
package app.adapters

import adapters.PostAdapter
import android.view.View
import com.google.android.gms.ads.AdListener

class AdLoadedListener(private var holder: PostAdapter.BannerAdHolder) : AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
        holder.binding.adPlaceholder.visibility = View.GONE
        holder.binding.adContainer.visibility = View.VISIBLE

    }
}
