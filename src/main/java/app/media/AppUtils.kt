package app.media

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import ads.AdHelper
import app.callbacks.NativeAdListener
import app.callbacks.ResultCallback
import com.bumptech.glide.Glide
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

object AppUtils {

    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The server answers "1" for success. */
    fun isOneString(code: String?): Boolean = code == "1"

    /**
     * Offers a rewarded video to unlock an item ([preview]: its picture, if any); [callback] hears
     * true when the user chose to watch, false when not.
     */
    fun showRewardedVideoDialog(context: Context, requestCode: Int, preview: String?, callback: ResultCallback) {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.unlock_title)
            .setMessage(R.string.watch_video_to_unlock)
            .setPositiveButton(R.string.watch_video) { _, _ -> callback.onResult(true) }
            .setNegativeButton(R.string.cancel) { _, _ -> callback.onResult(false) }
            .setCancelable(false)
        if (!preview.isNullOrEmpty()) {
            val image = ImageView(context)
            image.adjustViewBounds = true
            image.maxHeight = (160 * context.resources.displayMetrics.density).toInt()
            Glide.with(context).load(preview).into(image)
            builder.setView(image)
        }
        builder.show()
    }

    fun showInterstitialThen(activity: Activity, callback: ResultCallback) = AdHelper.showAd(activity, callback)

    /** Loads one native ad; [listener] gets it, or null when none loaded. */
    fun loadNativeAd(context: Context, listener: NativeAdListener) {
        AdLoader.Builder(context, AdHelper.getAdUnitId(context, "native_ad_id"))
            .forNativeAd { listener.onNativeAdLoaded(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    listener.onNativeAdLoaded(null)
                }
            })
            .build()
            .loadAd(AdHelper.createAdRequest())
    }

    /** Shows [nativeAd] (its headline) in [container], in place of what it held. */
    fun showNativeAd(activity: Activity, container: ViewGroup?, nativeAd: NativeAd) {
        container ?: return
        val adView = NativeAdView(activity)
        val headline = TextView(activity)
        headline.text = nativeAd.headline
        adView.addView(headline)
        adView.headlineView = headline
        adView.setNativeAd(nativeAd)
        container.removeAllViews()
        container.addView(adView)
    }
}
