/*
 * Callback that is handed a Google Mobile Ads native ad; the ad it receives may be null.
 */
package app.callbacks

import com.google.android.gms.ads.nativead.NativeAd

interface NativeAdListener {
    fun onNativeAdLoaded(nativeAd: NativeAd?)
}
