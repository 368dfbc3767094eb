/*
 * A single shared slot; null means no interstitial is loaded or it was taken for showing.
 */
package app.ads

import com.google.android.gms.ads.interstitial.InterstitialAd

/** The interstitial waiting to be shown (AdHelper loads it). */
object AdManager {
    var interstitialAd: InterstitialAd? = null
}
