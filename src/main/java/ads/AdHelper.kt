/*
 * Wraps the mobile ads library for banners and one shared interstitial. The interstitial sits in
 * AdManager.interstitialAd. loadInterstitial fills that slot only when it is empty, and showAd
 * takes the ad out before showing it and then starts the next load. At most one ad waits, and no
 * ad is shown twice. Ad unit ids come from getAdUnitId.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.ads.AdManager
import app.ads.AdDismissCallback
import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The app's ads: a banner in a container, and one preloaded interstitial that a screen shows
 * before it goes on. Ad unit ids come from remote config.
 */
object AdHelper {

    /**
     * Gives an empty string when remote config is absent or returns null for the key.
     */
    fun getAdUnitId(context: Context, key: String): String = ApplicationClass.remoteConfig?.getString(key) ?: ""

    fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    /** Puts a banner into [container], in place of what it held. */
    fun loadBanner(activity: Activity, container: ViewGroup) {
        val adView = AdView(activity)
        container.removeAllViews()
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adView.loadAd(createAdRequest())
    }

    /** Preloads the interstitial unless one is waiting. */
    fun loadInterstitial(activity: Activity) {
        if (AdManager.interstitialAd != null) return
        // Only a successful load fills the slot; after a failed load it stays null, and the next
        // showAd reports false.
        InterstitialAd.load(activity, getAdUnitId(activity, "interstitial_ad_id"), createAdRequest(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    AdManager.interstitialAd = ad
                }
            })
    }

    /**
     * Shows the preloaded interstitial and reports true when it closes (false when it could not
     * show); without one it reports false at once. Then the next one is loaded.
     */
    fun showAd(activity: Activity, callback: ResultCallback) {
        val ad = AdManager.interstitialAd
        // Clearing the slot before showing keeps a second call from showing the same ad, and lets
        // the reload below start.
        AdManager.interstitialAd = null
        if (ad == null) {
            callback.onResult(false)
        } else {
            ad.setFullScreenContentCallback(AdDismissCallback(callback))
            ad.show(activity)
        }
        // Runs in both branches, so a missing ad also starts a new load.
        loadInterstitial(activity)
    }
}
