/*
 * Stores each native ad loaded for the selection screen on the fragment, and shows it in the ad
 * frame when it is not null.
 */
package app.post

import app.callbacks.NativeAdListener
import app.media.AppUtils.showNativeAd
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdLoadCallback(private val fragment: SelectionFragment) : NativeAdListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd?) {
        if (!fragment.isAdded) return
        // The ad is stored even when null, which replaces any earlier one.
        fragment.nativeAd = nativeAd
        if (nativeAd != null) {
            showNativeAd(fragment.requireActivity(), fragment.binding!!.frameAd, fragment.nativeAd!!)
        }
    }
}
